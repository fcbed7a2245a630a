/*
 * On click, resets the popup and then shows it with false as the argument, in that order.
 */
package io.rendatia.app;

import android.view.View;

class ServiceResetClickListener implements View.OnClickListener {
    final svc service;

    ServiceResetClickListener(svc service) {
        this.service = service;
    }

                @Override
                public void onClick(View v) {
                    service.resetPopup();
                    service.showPopup(false);
                }
}
