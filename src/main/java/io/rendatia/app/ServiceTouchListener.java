/*
 * Any touch on the popup hides it and notifies svc.onPopupTouched; returning true consumes the
 * event so it goes no further.
 */
package io.rendatia.app;

import android.view.MotionEvent;
import android.view.View;

class ServiceTouchListener implements View.OnTouchListener {
    final svc service;

    ServiceTouchListener(svc service) {
        this.service = service;
    }

                @Override
                public boolean onTouch(View v, MotionEvent ev) {
                    service.hidePopup();
                    service.onPopupTouched();
                    return true;
                }
}
