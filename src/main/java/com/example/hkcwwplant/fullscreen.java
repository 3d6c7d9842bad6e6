/*
 * Shows a bitmap passed in the intent in a MyImageView and turns touch events into pan and
 * pinch-zoom calls on that view. One finger down starts a move from that point. A second finger
 * switches to scaling, driven by the distance between the first two pointers. Lifting any finger
 * ends the gesture and asks the view to keep the result. The mode field carries the current
 * gesture from one event to the next, and every event ends with a redraw.
 */
package com.example.hkcwwplant;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class fullscreen extends AppCompatActivity implements View.OnTouchListener{
    private MyImageView myView;
    /**
     * Gesture states stored in mode; they are only compared for equality.
     */
    public static final int NULL_MODE = 1;
    public static final int TRANSLATION_MODE = 2;
    public static final int SCALE_MODE = 4;
    private int mode;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view);
        this.startMyImageView();
    }

    private void startMyImageView(){
        myView = findViewById(R.id.myView);
        //讀取大圖
        Intent i=getIntent();
        // The bitmap arrives as a Parcelable extra under "imagebitmap"; this line sits outside the
        // try, so the catch below does not cover it.
        Bitmap bmp = i.getExtras().getParcelable("imagebitmap");
        try {
            myView.setBitmap(bmp);
            myView.setOnTouchListener(this);
            myView.invalidate();
        } catch (Exception e) {
            Log.e("log_tag", e.toString());
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.i("touch event", "touch x = " + event.getX());
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                this.mode = TRANSLATION_MODE;
                this.myView
                        .setStartPoint(new Point((int) event.getX(),
                                (int) event.getY()));
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                this.mode = SCALE_MODE;
                float distance = this
                        .calculateDistance(event);
                this.myView.setInitDistance(distance);
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_OUTSIDE:
            // Lifting any finger, including one of two, ends the gesture, so later moves fall into
            // the do-nothing branch until the next ACTION_DOWN.
            case MotionEvent.ACTION_UP:
                this.mode = NULL_MODE;
                this.myView.savePreviousResult();
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.mode == SCALE_MODE) {
                    distance = this.calculateDistance(event);
                    this.myView.zoomIn(distance);
                } else if (this.mode == TRANSLATION_MODE) {
                    this.myView.setMovePoint(new Point(
                            (int) event.getX(), (int) event.getY()));
                } else {
                    Log.i("unknow mode tag", "do nothing......");
                }
                break;
            default:
                break;
        }
        this.myView.invalidate();
        // Returning true consumes the event so the rest of the gesture keeps coming to this
        // listener.
        return true;
    }

    private float calculateDistance(MotionEvent event) {
        // Uses pointer indexes 0 and 1; for pointers at (0,0) and (3,4) the distance is sqrt(9+16)
        // = 5.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        float distance = (float) Math.sqrt(x * x + y * y);
        return distance;
    }

}
