/*
 * Package-private single-method callback that takes no arguments and returns no result.
 */
package com.jaldadex.android;

interface TaskCallback {
   void onCallback();
}
