/*
 * Renders up to four avatar items inside a circle, split into one full circle, two halves or four
 * quarters as the renderer's pickArcType decides per index, then overlays an optional border ring,
 * a corner badge and a text label. setItems wraps bitmaps in clamped BitmapShaders and refills the
 * item list in place, never replacing the reference handed to the renderer. onBoundsChange does
 * all the geometry: it insets the avatar rectangle by borderWidth, computes each bitmap shader's
 * and the badge shader's local matrix, sizes the text paint and places the label. draw consumes
 * those results. So borderWidth, items, badgeBitmap and label must be in place before bounds are
 * applied, and later changes are positioned only after the next bounds change.
 */
package app.shape;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import app.shape.base.BaseShape;
import app.shape.base.GradientShape;

/**
 * Avatar drawable. <br><br>
 * <p>
 * It can draw different shapes based on the number of items provided (up to four). <br>
 * Bitmaps are drawn through {@link BitmapShader}s.<br><br>
 * <p>
 * <b>Notable Attribute</b> <br>
 * <u>Ring</u>, drawn around the avatar when a border width is set<br>
 * <u>Badge</u>, a bitmap drawn in the bottom right corner and a text label placed on the circle
 */
public class AvatarBadgeDrawable extends Drawable {
    /**
     * Avatar rectangle, inset from the drawable bounds by borderWidth on every side; it is updated
     * in place with set, never reassigned, because the renderer was built over this object.
     */
    public final RectF bounds;
    /**
     * Only its width and height are used: onBoundsChange makes it a square at 0,0 sized about
     * 1/3.8 of the avatar, and draw places the badge circle from those sizes.
     */
    public final RectF badgeBounds;
    /**
     * Carries each bitmap slice's shader in turn during draw; setAlpha and setColorFilter act only
     * on this paint.
     */
    public final Paint fillPaint;
    /**
     * Strokes the border ring, used only when borderWidth is positive.
     */
    public final Paint strokePaint;
    public final Paint clipPaint;
    /**
     * onBoundsChange calls getShader().setLocalMatrix on this paint, so a shader must be set on it
     * before bounds change whenever badgeBitmap is non-null.
     */
    public final Paint badgePaint;
    /**
     * onBoundsChange sets its size to 40% of the inner height, and draw shrinks it temporarily for
     * quarter and half slices.
     */
    public final Paint textPaint;
    /**
     * Read by onBoundsChange for the inset and by draw for the ring radius, so a change needs a
     * new bounds pass.
     */
    public float borderWidth;
    /**
     * Only its size and whether it is null are read here: it switches the badge on and sizes the
     * badge shader matrix.
     */
    public Bitmap badgeBitmap;
    public ArcPainter renderer;
    /**
     * At most four entries, each a BitmapItem, ShapeStyle or IconItem; an entry's index and the
     * count decide its slice.
     */
    public List<Object> items = new ArrayList<>();
    /**
     * Optional label whose text size, radius and centre onBoundsChange computes.
     */
    public BaseShape label;

    /**
     * Creates every paint with antialiasing and dithering, and hands the avatar bounds, the fill
     * and text paints, a local arc paint and the item list to the renderer; the arc paint is
     * reachable only as renderer.arcPaint afterwards.
     */
    public AvatarBadgeDrawable() {
        super();
        ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
        bounds = new RectF();
        badgeBounds = new RectF();
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        Paint arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setDither(true);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        clipPaint = new Paint();
        clipPaint.setAntiAlias(true);
        clipPaint.setDither(true);
        badgePaint = new Paint();
        badgePaint.setAntiAlias(true);
        badgePaint.setDither(true);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        // Placeholder size; onBoundsChange replaces it from the bounds height.
        textPaint.setTextSize(100F);
        textPaint.setLinearText(true);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        // Centre alignment makes the x passed to drawText the middle of the text, which every
        // slice's text placement relies on.
        textPaint.setTextAlign(Paint.Align.CENTER);

        strokePaint.setColor(Color.BLACK);
        renderer = new ArcPainter(bounds, fillPaint, textPaint, arcPaint, items);

    }

    /**
     * Attach items to the Drawable which will be drawn. Supported Object types:
     * <ul>
     * <li>{@link Bitmap}</li>
     * <li>{@link BitmapItem}</li>
     * <li>{@link ShapeStyle}</li>
     * <li>{@link IconItem}</li>
     * </ul>
     *
     * @param drawableItems which will be drawn
     * @throws IllegalArgumentException if an item has an unsupported type
     */
    public void setItems(Object... drawableItems) throws IllegalArgumentException {
        // Clearing first makes each call replace the whole set; if an unsupported element throws,
        // the items added before it stay in the list.
        this.items.clear();
        // Arguments past the fourth are ignored without a type check, so five Bitmaps yield four
        // items.
        for (int i = 0; i < drawableItems.length && i < 4; i++) {
            if (drawableItems[i] instanceof Bitmap) {
                Bitmap bitmap = (Bitmap) drawableItems[i];
                BitmapItem bitmapItem = new BitmapItem();
                bitmapItem.bitmap = bitmap;
                // CLAMP repeats edge pixels outside the bitmap; the shader keeps an identity local
                // matrix until onBoundsChange places it, so items set after bounds are applied
                // draw unpositioned until the next bounds change.
                bitmapItem.shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                items.add(bitmapItem);
            } else if (drawableItems[i] instanceof BitmapItem) {
                BitmapItem bitmapItem = (BitmapItem) drawableItems[i];
                Bitmap bitmap = bitmapItem.bitmap;
                // Any shader already on the passed BitmapItem is replaced; the caller's object
                // itself is stored, so its scaleType is kept.
                bitmapItem.shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                items.add(bitmapItem);
            } else if (drawableItems[i] instanceof ShapeStyle) {
                items.add(drawableItems[i]);
            } else if (drawableItems[i] instanceof IconItem) {
                items.add(drawableItems[i]);
            } else{
                // Reached for null elements too, since instanceof is false for null.
                throw new IllegalArgumentException("Arguments can either be instance of Bitmap or TextDataDrawer or IconDataDrawer");
            }
        }
    }


    @Override
    public void draw(Canvas canvas) {
        // Slice state is read through the renderer's fields, with the item count captured once
        // before the loop.
        ArcPainter renderer = this.renderer;
        int size = renderer.items.size();
        for (int i = 0; i < size; i++) {
            Object item = renderer.items.get(i);
            // ArcType is an enum, so sliceNumber is state on a shared constant; it is read here
            // right after pickArcType chooses the slice for index i of size.
            ArcPainter.ArcType arcType = renderer.pickArcType(i, size);
            switch (arcType) {
                case QUARTER_CIRCLE: {
                    // sliceNumber holds the quadrant: 1 top-left, 2 bottom-left, 3 top-right, 4 bottom-right
                    int position = arcType.sliceNumber;
                    ArcPainter.ArcType quarter = ArcPainter.ArcType.QUARTER_CIRCLE;
                    if (item instanceof BitmapItem) {
                        renderer.fillPaint.setShader(((BitmapItem) item).shader);
                        float startAngle;
                        // drawArc measures degrees clockwise from the positive x axis, so a
                        // 90-degree sweep from 180 covers top-left, from 90 bottom-left, from 270
                        // top-right and from 0 bottom-right; useCenter true closes each into a
                        // wedge.
                        if (position == 1) {
                            startAngle = 180F;
                        } else if (position == 2) {
                            startAngle = 90F;
                        } else if (position == 3) {
                            startAngle = 270F;
                        } else if (position == 4) {
                            startAngle = 0F;
                        } else {
                            // An unknown position skips this item entirely, continuing the
                            // enclosing for loop.
                            continue;
                        }
                        // The shader carries the matrix onBoundsChange computed for this index, so
                        // the bitmap shows only inside the wedge.
                        canvas.drawArc(renderer.bounds, startAngle, 90F, true, renderer.fillPaint);
                    } else if (item instanceof ShapeStyle) {
                        ShapeStyle style = (ShapeStyle) item;
                        String text = style.text;
                        renderer.arcPaint.setColor(style.color);
                        renderer.textPaint.setColor(Color.WHITE);
                        float textSize = renderer.textPaint.getTextSize();
                        // Quarter initials use 45% of the current size, restored afterwards; a
                        // base of 80 becomes 36.
                        renderer.textPaint.setTextSize(0.45F * textSize);
                        RectF arcBounds = renderer.bounds;
                        if (position == 1) {
                            canvas.drawArc(arcBounds, 180F, 90F, true, renderer.arcPaint);
                            // At most the first two characters are drawn; text must not be null,
                            // since length is called on it.
                            int textLength = Math.min(text.length(), 2);
                            // The text centre sits 40% of the radius left of centre and 36% of it
                            // above: in a 0 to 200 square that is x 60, y 64.
                            float x = arcBounds.centerX() - (arcBounds.centerX() - arcBounds.left) * 0.4F;
                            float y = arcBounds.centerY() - (arcBounds.centerY() - arcBounds.top) * 0.36F;
                            // Subtracting half of ascent plus descent, where ascent is negative,
                            // moves the baseline so the glyphs are centred vertically on y.
                            canvas.drawText(text, 0, textLength, x,
                                    y - (renderer.textPaint.ascent() + renderer.textPaint.descent()) / 2.0F,
                                    renderer.textPaint);
                        } else if (position == 2) {
                            canvas.drawArc(arcBounds, 90F, 90F, true, renderer.arcPaint);
                            int textLength = Math.min(text.length(), 2);
                            float x = arcBounds.centerX() - (arcBounds.centerX() - arcBounds.left) * 0.4F;
                            // Lower quadrants move the text down by 35% of the radius, giving y
                            // 135 in the 0 to 200 square.
                            float y = (arcBounds.centerY() - arcBounds.top) * 0.35F + arcBounds.centerY();
                            canvas.drawText(text, 0, textLength, x,
                                    y - (renderer.textPaint.ascent() + renderer.textPaint.descent()) / 2.0F,
                                    renderer.textPaint);
                        } else if (position == 3) {
                            canvas.drawArc(arcBounds, 270F, 90F, true, renderer.arcPaint);
                            int textLength = Math.min(text.length(), 2);
                            // Right quadrants mirror the x offset, giving x 140 in the 0 to 200
                            // square.
                            float x = (arcBounds.centerX() - arcBounds.left) * 0.4F + arcBounds.centerX();
                            float y = arcBounds.centerY() - (arcBounds.centerY() - arcBounds.top) * 0.36F;
                            canvas.drawText(text, 0, textLength, x,
                                    y - (renderer.textPaint.ascent() + renderer.textPaint.descent()) / 2.0F,
                                    renderer.textPaint);
                        } else if (position == 4) {
                            canvas.drawArc(arcBounds, 0F, 90F, true, renderer.arcPaint);
                            int textLength = Math.min(text.length(), 2);
                            float x = (arcBounds.centerX() - arcBounds.left) * 0.4F + arcBounds.centerX();
                            float y = (arcBounds.centerY() - arcBounds.top) * 0.35F + arcBounds.centerY();
                            canvas.drawText(text, 0, textLength, x,
                                    y - (renderer.textPaint.ascent() + renderer.textPaint.descent()) / 2.0F,
                                    renderer.textPaint);
                        }
                        // Restoring the size keeps later slices and later draws from compounding
                        // the shrink.
                        renderer.textPaint.setTextSize(textSize);
                    } else if (item instanceof IconItem) {
                        // Icons get a transparent wedge, then the bitmap is drawn with a matrix
                        // from MatrixFactory, which learns the slice only from the ArcType
                        // constant passed to createMatrix.
                        renderer.arcPaint.setColor(Color.TRANSPARENT);
                        MatrixFactory scaler;
                        if (position == 1) {
                            canvas.drawArc(renderer.bounds, 180F, 90F, true, renderer.arcPaint);
                            scaler = new MatrixFactory(renderer.bounds, 0F, 0F);
                            // Writing sliceNumber on the shared QUARTER_CIRCLE constant is how the
                            // quadrant reaches createMatrix.
                            quarter.sliceNumber = 1;
                        } else if (position == 2) {
                            canvas.drawArc(renderer.bounds, 90F, 90F, true, renderer.arcPaint);
                            scaler = new MatrixFactory(renderer.bounds, 0F, 0F);
                            quarter.sliceNumber = 2;
                        } else if (position == 3) {
                            canvas.drawArc(renderer.bounds, 270F, 90F, true, renderer.arcPaint);
                            scaler = new MatrixFactory(renderer.bounds, 0F, 0F);
                            quarter.sliceNumber = 3;
                        } else if (position == 4) {
                            canvas.drawArc(renderer.bounds, 0F, 90F, true, renderer.arcPaint);
                            scaler = new MatrixFactory(renderer.bounds, 0F, 0F);
                            quarter.sliceNumber = 4;
                        } else {
                            continue;
                        }
                        Bitmap icon = ((IconItem) item).bitmap;
                        canvas.drawBitmap(icon,
                                scaler.createMatrix(ImageView.ScaleType.CENTER_CROP, icon, quarter, true), null);
                    }
                    break;
                }
                case HALF_CIRCLE: {
                    int position = arcType.sliceNumber;
                    ArcPainter.ArcType half = ArcPainter.ArcType.HALF_CIRCLE;
                    if (item instanceof BitmapItem) {
                        renderer.fillPaint.setShader(((BitmapItem) item).shader);
                        // With a 180-degree sweep the chord passes through the centre, so
                        // useCenter false still gives a half disc: from 90 the left half, from 270
                        // the right half.
                        canvas.drawArc(renderer.bounds, position == 1 ? 90F : 270F, 180F, false, renderer.fillPaint);
                    } else if (item instanceof ShapeStyle) {
                        ShapeStyle style = (ShapeStyle) item;
                        String text = style.text;
                        renderer.arcPaint.setColor(style.color);
                        renderer.textPaint.setColor(Color.WHITE);
                        float textSize = renderer.textPaint.getTextSize();
                        // Half slices use 70% of the base size, so 80 becomes 56.
                        renderer.textPaint.setTextSize(0.7F * textSize);
                        RectF arcBounds = renderer.bounds;
                        int textLength;
                        float x;
                        if (position == 1) {
                            canvas.drawArc(arcBounds, 90F, 180F, false, renderer.arcPaint);
                            textLength = Math.min(text.length(), 2);
                            // Text is centred halfway between centre and edge, x 50 or 150 in a 0
                            // to 200 square, with y at the centre.
                            x = arcBounds.centerX() - (arcBounds.centerX() - arcBounds.left) / 2.0F;
                        } else {
                            canvas.drawArc(arcBounds, 270F, 180F, false, renderer.arcPaint);
                            textLength = Math.min(text.length(), 2);
                            x = (arcBounds.centerX() - arcBounds.left) / 2.0F + arcBounds.centerX();
                        }
                        float y = arcBounds.centerY();
                        canvas.drawText(text, 0, textLength, x,
                                y - (renderer.textPaint.ascent() + renderer.textPaint.descent()) / 2.0F,
                                renderer.textPaint);
                        renderer.textPaint.setTextSize(textSize);
                    } else if (item instanceof IconItem) {
                        renderer.arcPaint.setColor(Color.TRANSPARENT);
                        renderer.textPaint.getTextSize();
                        MatrixFactory scaler;
                        if (position == 1) {
                            canvas.drawArc(renderer.bounds, 90F, 180F, false, renderer.arcPaint);
                            scaler = new MatrixFactory(renderer.bounds, 0F, 0F);
                            half.sliceNumber = 1;
                        } else {
                            canvas.drawArc(renderer.bounds, 270F, 180F, false, renderer.arcPaint);
                            scaler = new MatrixFactory(renderer.bounds, 0F, 0F);
                            // For the right half, createMatrix sees sliceNumber 0 on the shared
                            // HALF_CIRCLE constant.
                            half.sliceNumber = 0;
                        }
                        Bitmap icon = ((IconItem) item).bitmap;
                        canvas.drawBitmap(icon,
                                scaler.createMatrix(ImageView.ScaleType.CENTER_CROP, icon, half, true), null);
                    }
                    break;
                }
                case FULL_CIRCLE: {
                    RectF arcBounds = renderer.bounds;
                    if (item instanceof BitmapItem) {
                        renderer.fillPaint.setShader(((BitmapItem) item).shader);
                        // A single item fills the whole circle, with radius half the avatar width.
                        canvas.drawCircle(arcBounds.centerX(), arcBounds.centerY(), arcBounds.width() / 2.0F,
                                renderer.fillPaint);
                    } else if (item instanceof ShapeStyle) {
                        ShapeStyle style = (ShapeStyle) item;
                        String text = style.text;
                        renderer.arcPaint.setColor(style.color);
                        renderer.textPaint.setColor(Color.WHITE);
                        canvas.drawCircle(arcBounds.centerX(), arcBounds.centerY(), arcBounds.width() / 2.0F,
                                renderer.arcPaint);
                        // Full-circle initials keep the base text size, 40% of the inner height.
                        int textLength = text.length() > 2 ? 2 : text.length();
                        float y = arcBounds.centerY();
                        canvas.drawText(text, 0, textLength, arcBounds.centerX(),
                                y - (renderer.textPaint.ascent() + renderer.textPaint.descent()) / 2.0F,
                                renderer.textPaint);
                    } else if (item instanceof IconItem) {
                        renderer.arcPaint.setColor(Color.TRANSPARENT);
                        canvas.drawCircle(arcBounds.centerX(), arcBounds.centerY(), arcBounds.width() / 2.0F,
                                renderer.arcPaint);
                        Bitmap icon = ((IconItem) item).bitmap;
                        canvas.drawBitmap(icon,
                                new MatrixFactory(arcBounds, 0F, 0F).createMatrix(ImageView.ScaleType.CENTER_CROP, icon,
                                        ArcPainter.ArcType.FULL_CIRCLE, true),
                                null);
                    }
                    break;
                }
            }
        }

        // With 200-pixel bounds and borderWidth 10 the avatar is 180 wide and the ring radius is
        // 90 + 5 - 1 = 94, so a stroke as wide as borderWidth spans 89 to 99 from the centre.
        if (borderWidth > 0) {
            //draw border
            canvas.drawCircle(bounds.centerX(), bounds.centerY(),
                    (bounds.width() / 2) + (borderWidth / 2) - 1, strokePaint);
        }


        // With a 180-wide avatar the badge is about 47.4 wide, so a circle of radius about 23.7 is
        // centred that far in from the right and bottom edges, filled by badgePaint's shader.
        if (badgeBitmap != null) {
            canvas.drawCircle(bounds.right - badgeBounds.width() / 2,
                    bounds.bottom - badgeBounds.height() / 2,
                    (badgeBounds.width() / 2),
                    badgePaint);
        }

        // label must be a GradientShape or the cast throws. Its centerX/centerY hold the circle centre,
        // and its textBounds are filled in onBoundsChange. Nothing is drawn until onBoundsChange
        // has set label.bounds.
        if (label != null) {
            // Clamping works on local copies of the stored centre, so it never writes back and
            // repeats identically on every draw.
            Rect boundRect = label.bounds;
            float centerX = label.centerX;
            float centerY = label.centerY;
            GradientShape gradientShape = (GradientShape) label;
            if (boundRect != null) {
                float diameter;
                // Without fixedRadius, the pill is wide enough for the text plus one radius on each
                // side. With fixedRadius, the diameter is fixed at twice fixedRadius.
                if (gradientShape.fixedRadius == null) {
                    float textWidth = gradientShape.textBounds.width();
                    // Text size 52 gives radius 15.6, and a 30-pixel text width makes the diameter
                    // 61.2.
                    diameter = gradientShape.radius * 2 + textWidth;

                } else {
                    diameter = gradientShape.fixedRadius * 2;
                }
                // The clamps keep the whole circle inside the drawable bounds one axis at a time:
                // continuing the onBoundsChange example, a centre y of 29.3 with a 30.6 half
                // diameter moves down to 30.6.
                if (centerY - diameter / 2 < boundRect.top) {
                    centerY = boundRect.top + diameter / 2;

                } else if (centerY + diameter / 2 > boundRect.bottom) {
                    centerY = boundRect.bottom - diameter / 2;
                }

                if (centerX + diameter / 2 > boundRect.right) {
                    centerX = boundRect.right - diameter / 2;

                } else if ((centerX - diameter / 2 < boundRect.left)) {
                    centerX = boundRect.left + diameter / 2;
                }

                // A circle of half the diameter is drawn in the label's own fill paint, and its
                // full text is then centred on the same point.
                canvas.drawCircle(centerX, centerY, diameter / 2, gradientShape.fillPaint);
                // fixedTextSize overrides the text size that onBoundsChange computed, on every draw.
                if (gradientShape.fixedTextSize != null) {
                    gradientShape.textPaint.setTextSize(gradientShape.fixedTextSize);
                }
                String textStr = gradientShape.text;

                float descent = gradientShape.textPaint.descent();
                float ascent = gradientShape.textPaint.ascent();
                float baseline = centerY - ((descent + ascent) / 2);
                canvas.drawText(textStr, 0, textStr.length(), centerX,
                        baseline, gradientShape.textPaint);


            }
        }
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        // 0,0,200,200 with borderWidth 10 gives 10,10,190,190.
        this.bounds.set(bounds.left + borderWidth, bounds.top + borderWidth, bounds.right - borderWidth,
                bounds.bottom - borderWidth);

        // Each BitmapItem gets a shader matrix for the slice chosen by the same pickArcType call
        // draw makes, so placement and drawing agree.
        for (int i = 0; i < items.size(); i++) {

            if (items.get(i) instanceof BitmapItem) {
                BitmapItem bitmapItem = (BitmapItem) items.get(i);
                ImageView.ScaleType scaleType = bitmapItem.scaleType;
                Shader shader = bitmapItem.shader;
                RectF avatarBounds = this.bounds;
                float borderWidth = this.borderWidth;
                Bitmap bitmap = bitmapItem.bitmap;
                ArcPainter.ArcType type = renderer.pickArcType(i, items.size());
                // The scaler's bounds and inset supply the geometry below; offsets are added after
                // scaling.
                FitScaler scaler = new FitScaler(avatarBounds, borderWidth);
                Matrix matrix = new Matrix();
                float left = 0f, top = 0f;

                // Scale types other than CENTER_CROP and FIT_XY leave the matrix as identity.
                switch (scaleType) {
                    case CENTER_CROP:
                        switch (type) {
                            case QUARTER_CIRCLE:
                                float scale;
                                //portrait ratio
                                if (bitmap.getHeight() > bitmap.getWidth()) {
                                    scale = scaler.bounds.width() / (float) (bitmap.getWidth() * 2);

                                    matrix.setScale(scale, scale);

                                    switch (type.sliceNumber) {
                                        case 1:
                                            top = scaler.inset;
                                            left = scaler.inset;
                                            break;
                                        case 2:
                                            left = scaler.inset;
                                            top = scaler.inset + scaler.bounds.height() / 2;
                                            break;
                                        case 3:
                                            left = scaler.inset + scaler.bounds.width() / 2;
                                            top = scaler.inset;

                                            break;
                                        case 4:
                                            left = scaler.inset + scaler.bounds.width() / 2;
                                            top = scaler.inset + scaler.bounds.height() / 2;

                                            break;
                                    }
                                } else {
                                    float horizontalOverlap;
                                    // Wider bitmaps are scaled so their height fills half the box
                                    // and centred on their quadrant: a 300x100 bitmap in a 200 box
                                    // has scale 1, quadrant 1 gets (100 - 300) / 2 = -100,
                                    // centring it at 50, and quadrants 3 and 4 use 3/2 of the
                                    // width, centring it at 150.
                                    scale = scaler.bounds.height() / (float) (bitmap.getHeight() * 2);

                                    switch (type.sliceNumber) {
                                        case 1:
                                            horizontalOverlap = (scaler.inset * 2 + scaler.bounds.width() / 2
                                                    - ((float) bitmap.getWidth()) * scale) / 2;
                                            top = scaler.inset;
                                            break;
                                        case 2:
                                            horizontalOverlap = (scaler.inset * 2 + scaler.bounds.width() / 2
                                                    - ((float) bitmap.getWidth()) * scale) / 2;
                                            top = scaler.inset + scaler.bounds.height() / 2;
                                            break;
                                        case 3:
                                            horizontalOverlap = (scaler.inset * 2 + scaler.bounds.width() * 3f / 2
                                                    - ((float) bitmap.getWidth()) * scale) / 2;
                                            top = 0;
                                            break;
                                        case 4:
                                            horizontalOverlap = (scaler.inset * 2 + scaler.bounds.width() * 3f / 2
                                                    - ((float) bitmap.getWidth()) * scale) / 2;
                                            top = scaler.inset;
                                            top += scaler.bounds.height() / 2;
                                            break;

                                        default:
                                            horizontalOverlap = 0;
                                            break;
                                    }
                                    matrix.setScale(scale, scale);
                                    left = horizontalOverlap;
                                }

                                left += scaler.bounds.left;
                                top += scaler.bounds.top;
                                // postTranslate after setScale keeps these offsets in canvas
                                // pixels instead of scaling them.
                                matrix.postTranslate(left, top);
                                break;

                            case HALF_CIRCLE:
                                float scale2;


                                // A taller bitmap is scaled to the full box width and shifted a
                                // quarter width toward its half: in a 200 box, half 1 is shifted
                                // by -50 and the other by +50, centring it at 50 or 150.
                                if (bitmap.getWidth() < bitmap.getHeight()) {
                                    scale2 = scaler.bounds.width() / bitmap.getWidth();
                                    matrix.setScale(scale2, scale2);

                                    float scaledWidth = (float) bitmap.getWidth() * scale2;
                                    float horizontalOverlap = (scaledWidth - scaler.bounds.width() / 2);
                                    horizontalOverlap = type.sliceNumber == 1 ? horizontalOverlap * -1 : horizontalOverlap;
                                    horizontalOverlap = horizontalOverlap / 2;

                                    left = scaler.bounds.left + horizontalOverlap + scaler.inset;
                                    top = scaler.bounds.top;
                                } else {
                                    // A wider bitmap is scaled to the box height and centred on
                                    // its half: 400x200 in a 200 box gives scale 1 and offsets of
                                    // (100 - 400) / 2 = -150 for half 1 or (300 - 400) / 2 = -50
                                    // otherwise, centring it at 50 or 150.
                                    scale2 = scaler.bounds.height() / bitmap.getHeight();
                                    float verticalLimit = type.sliceNumber == 1 ? scaler.bounds.width() :
                                            scaler.bounds.width() * 3f;

                                    float widthDiff = (float) bitmap.getWidth() * scale2 - (verticalLimit / 2);
                                    widthDiff = -1 * (widthDiff);
                                    widthDiff /= 2;
                                    widthDiff = widthDiff + scaler.inset;
                                    matrix.setScale(scale2, scale2);
                                    top = scaler.bounds.top;
                                    left = scaler.bounds.left + widthDiff;
                                }
                                // The inset is added on y here; the x offsets above already
                                // include it.
                                matrix.postTranslate(left, top + scaler.inset);
                                break;

                            // A lone bitmap is fitted by the scaler's own rule for the whole
                            // circle.
                            case FULL_CIRCLE:
                                scaler.applyScale(scaleType, matrix, bitmap);
                                break;
                        }
                        break;
                    case FIT_XY:
                        // FIT_XY ignores the slice and lets the scaler fit the bitmap for every
                        // arc type.
                        scaler.applyScale(scaleType, matrix, bitmap);
                        break;
                }

                // This placement lasts until the next bounds change recomputes it.
                shader.setLocalMatrix(matrix);
            }
        }

        // The matrix is sized from badgeBitmap, so it lines up only when badgePaint's shader draws
        // that same bitmap.
        if (badgeBitmap != null) {
            // 1/3.8 of a 180-wide avatar is about 47.4 pixels.
            badgeBounds.set(0, 0, this.bounds.width() / 3.8f, this.bounds.height() / 3.8f);
            Shader badgeShader;
            badgeShader = badgePaint.getShader();
            float left = 0f, top = 0f;
            RectF avatarBounds = this.bounds;
            RectF bBounds = this.badgeBounds;
            float borderWidth = this.borderWidth;
            Bitmap bitmap = this.badgeBitmap;
            float horizontalOverlap;
            Matrix matrix = new Matrix();
            float scale;
            // Taller bitmaps are scaled so their width fills the badge square, with their top-left
            // at the square's corner in the avatar's bottom-right.
            if (bitmap.getHeight() > bitmap.getWidth()) {
                //portrait ratio
                scale = bBounds.width()
                        / (float) (bitmap.getWidth());
                matrix.setScale(scale, scale);

                matrix.setScale(scale, scale);
                left = avatarBounds.left;
                left = avatarBounds.width() + left - bBounds.width();
                top = avatarBounds.top;
                top = avatarBounds.height() + top - bBounds.height();

            } else {
                // Wider bitmaps fill the badge height and are centred horizontally: 100x50 into
                // 47.4 gives scale 0.948, a scaled width of 94.8 and a shift of -23.7.
                scale = bBounds.height() / (float) (bitmap.getHeight());

                horizontalOverlap = bBounds.width()
                        - ((float) bitmap.getWidth()) * scale;

                matrix.setScale(scale, scale);
                top = avatarBounds.top;
                left = avatarBounds.left + (horizontalOverlap / 2);

                left = avatarBounds.width() + left - bBounds.width();

                top = avatarBounds.height() + top - bBounds.height();

            }

            matrix.postTranslate(left, top);

            badgeShader.setLocalMatrix(matrix);
        }

        // Here bounds is the parameter Rect, not the inset field, so this is 40% of the height
        // minus both borders: 200 with borderWidth 10 gives 72. The slice sizes in draw are
        // fractions of it.
        textPaint.setTextSize((bounds.height() - borderWidth * 2) * 0.4f);

        if (label != null) {
            Rect boundRect = bounds;
            float borderWidth = this.borderWidth;
            // The label is clamped against the full drawable bounds, not the inset avatar.
            label.bounds = boundRect;
            // Label text is 26% of the inner height and its radius 30% of that: 200 high with no
            // border gives 52 and 15.6.
            label.textPaint.setTextSize((boundRect.height() - borderWidth * 2) * 0.4f * 0.65f);
            label.radius = label.textPaint.getTextSize() * 0.3f;

            final Rect textBounds = label.textBounds;
            String textStr = label.text;
            label.textPaint.getTextSize();
            // Measures into the label's own Rect, whose width draw reuses for the diameter.
            label.textPaint.getTextBounds(textStr, 0, textStr.length(), textBounds);
            double angle = label.angle;
            // angle is used in radians. The centre lands on a circle of half the bounds
            // width. y is subtracted because canvas y grows downward, so positive angles go up.
            // Angle 0 places it at the right edge, vertically centred.
            label.centerX = (float) (boundRect.centerX() + (boundRect.width() / 2) * Math.cos(angle));

            float textWidth = label.textBounds.width();

            float diameter = label.radius * 2 + textWidth;
            float halfDia = diameter / 2;
            //x adjust
            float centerX = label.centerX;
            // This clamp uses the text-based diameter and ignores fixedRadius. draw clamps again with
            // the final diameter, and handles y.
            if (centerX + halfDia > boundRect.right) {
                // With a 61.2 diameter, 170.7 + 30.6 exceeds 200, so centerX becomes 169.4.
                label.centerX = boundRect.right - halfDia;
            } else if ((centerX - halfDia < boundRect.left)) {
                label.centerX = boundRect.left + halfDia;
            }

            // Half the width also sets the vertical offset, keeping a circular orbit; pi/4 gives
            // 100 - 70.7 = 29.3, which draw later clamps.
            label.centerY = (float) (boundRect.centerY() - (boundRect.width() / 2) * Math.sin(angle));

        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Only bitmap slices take the alpha; initials, icons, ring, badge and label keep theirs.
        fillPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Likewise only bitmap slices get the colour filter.
        fillPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever is drawn.
        return PixelFormat.TRANSLUCENT;
    }
}
