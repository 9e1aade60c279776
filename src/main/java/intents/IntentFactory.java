/*
 * Builds the explicit intent that opens ShareImageActivity with a Quote under the "quote" extra,
 * the key ShareImageActivity reads when no entry is given.
 */
package intents;

import android.content.Context;
import android.content.Intent;

import app.model.Quote;

import me.welvobex.ui.activities.ShareImageActivity;

public final class IntentFactory {
    public static Intent shareImageIntent(Context context, Quote quote) {
        return new Intent(context, ShareImageActivity.class).putExtra("quote", quote);
    }
}
