package com.quasaria.Waterfall.photomixerblender.editor;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the view it is set on with one finger; with two, scales it by the change of their distance
 * and rotates it by the change of their angle, about its centre. Screen coordinates are used, so
 * the view's own movement does not feed back into the gesture.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private float lastX, lastY, startDistance, startAngle, startScale, startRotation;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                startAngle = angle(event);
                startScale = view.getScaleX();
                startRotation = view.getRotation();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger that stays moves the view on from where it is now
                int rest = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getRawX(rest);
                lastY = event.getRawY(rest);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float scale = startScale * distance(event) / startDistance;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    view.setRotation(startRotation + angle(event) - startAngle);
                } else {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getRawX(1) - event.getRawX(0), event.getRawY(1) - event.getRawY(0));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getRawY(1) - event.getRawY(0), event.getRawX(1) - event.getRawX(0)));
    }
}
