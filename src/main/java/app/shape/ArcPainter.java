package app.shape;

import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

public class ArcPainter
{
    public enum ArcType
    {
        QUARTER_CIRCLE,
        HALF_CIRCLE,
        FULL_CIRCLE;
        public int sliceNumber;
    }

    public RectF bounds;
    public Paint fillPaint;
    public Paint textPaint;
    public Paint arcPaint;
    public List<Object> items;

    public ArcPainter(RectF bounds, Paint fillPaint, Paint textPaint, Paint arcPaint, List<Object> items)
    {
        this.bounds = bounds;
        this.fillPaint = fillPaint;
        this.textPaint = textPaint;
        this.arcPaint = arcPaint;
        this.items = items;
    }

    
    /**
     * 1, 2 and 4 chats give full, half and quarter circles, and 3 is split. Any other count,
     * including 0, gives a full circle. sliceNumber lives on the shared enum constant, so each
     * call overwrites it for every holder of that constant.
     */
    public ArcType pickArcType(int chatNumber, int totalChats)
    {
        ArcType type;
        switch (totalChats)
        {
            case 1:
                type = ArcType.FULL_CIRCLE;
                break;

            case 2:
                type = ArcType.HALF_CIRCLE;
                break;

            case 3:
                if(chatNumber == 0)
                    type = ArcType.HALF_CIRCLE;
                else
                {
                    // the first chat takes a half circle, so the others shift by one
                    ArcType.QUARTER_CIRCLE.sliceNumber = chatNumber + 2;
                    // Returns early so the common chatNumber + 1 below doesn't overwrite it; chat
                    // 1 gets 3, chat 2 gets 4.
                    return ArcType.QUARTER_CIRCLE;
                }
                break;

            case 4:
                type = ArcType.QUARTER_CIRCLE;
                break;

            default:
                type = ArcType.FULL_CIRCLE;
                break;
        }

        type.sliceNumber = chatNumber + 1;
        return type;
    }

}
