/*
 * Common contract for every ad format: load by ad unit, then show or hide.
 */
package com.obtafen;

import android.app.Activity;

public interface AdController {
    public void load(Activity activity, String adUnitId);
    public void show(Activity activity);
    public void hide();
}
