// Stand-in for Facebook CallbackManager (com.facebook.CallbackManager): the stand-ins answer through the registered
// callbacks directly, so no activity result is Facebook's.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            // Never handles a result, returning false for every request.
            return (requestCode, resultCode, data) -> false;
        }
    }
}
