package app.shape;

/**
 * An item type AvatarBadgeDrawable.setItems accepts; it carries no data, and nothing in the app
 * adds one.
 */
public class IconItem {
}
