/*
 * Barcode scanning screen that takes all its behavior unchanged from the library CaptureActivity.
 */
package com.mirilix.syscan;

import com.journeyapps.barcodescanner.CaptureActivity;

public class AnyOrientationCaptureActivity extends CaptureActivity {
}
