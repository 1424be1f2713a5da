/*
 * Groups empty callback, request and result marker interfaces under one generic contract.
 */
package app.bubble.hero;

import java.io.Serializable;

public interface DialogContract<T extends Serializable> {
    interface Callback<T> {
    }

    interface Request {
    }

    interface Result {
    }
}
