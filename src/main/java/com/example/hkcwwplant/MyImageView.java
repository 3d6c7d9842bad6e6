package com.example.hkcwwplant;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one bitmap that fullscreen's touch handler pans and zooms. Each gesture starts from the
 * pan and scale that savePreviousResult kept at the end of the one before.
 */
public class MyImageView extends View {
    private Bitmap bitmap;
    private Point startPoint = new Point();
    private float initDistance = 1;
    private float translateX, translateY, scale = 1;
    private float previousX, previousY, previousScale = 1;

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setStartPoint(Point point) {
        startPoint = point;
    }

    //平移: 手指離開起點多遠, 圖片就移多遠
    public void setMovePoint(Point point) {
        translateX = previousX + point.x - startPoint.x;
        translateY = previousY + point.y - startPoint.y;
    }

    public void setInitDistance(float distance) {
        initDistance = distance;
    }

    //縮放: 兩指距離 / 起始距離
    public void zoomIn(float distance) {
        scale = previousScale * distance / initDistance;
    }

    public void savePreviousResult() {
        previousX = translateX;
        previousY = translateY;
        previousScale = scale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postTranslate(translateX, translateY);
            canvas.drawBitmap(bitmap, matrix, null);
        }
    }
}
