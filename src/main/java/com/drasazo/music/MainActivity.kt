/*
 * Declares an Android activity whose behavior comes entirely from FlutterActivity, adding nothing
 * of its own.
 */
package com.drasazo.music

import io.flutter.embedding.android.FlutterActivity

class MainActivity: FlutterActivity() {
}
