/*
 * Renders a card from either an Entry or a Quote passed as a parcelable extra. When the share
 * button is pressed, it draws that card into a bitmap, writes it to the cache as a PNG and offers
 * it through a share chooser. onCreate fills the title and body, and shareCard is the only place
 * the image is produced.
 */
package me.welvobex.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.model.Entry;
import app.model.Quote;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import me.welvobex.R;

import ui.theme.ThemedActivity;

/** Shows an entry ("entry") or a quote ("quote") as a card and shares the card as a PNG. */
public class ShareImageActivity extends ThemedActivity {
    // width used when the card has not been laid out yet
    private static final int OFFSCREEN_WIDTH_PX = 1080;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        LinearLayout card = findViewById(R.id.share_card);
        TextView title = findViewById(R.id.share_title_textview);
        TextView body = findViewById(R.id.share_body_textview);
        // The entry takes precedence; only when the "entry" extra is missing is "quote" read, and
        // that extra must then be present.
        Entry entry = getIntent().getParcelableExtra("entry");
        if (entry != null) {
            SimpleDateFormat format = new SimpleDateFormat("EEE, MMM d, yyyy", Locale.getDefault());
            title.setText(format.format(new Date(Long.parseLong(entry.createDate))));
            body.setText(entry.entryOne + "\n" + entry.entryTwo + "\n" + entry.entryThree);
        } else {
            Quote quote = getIntent().getParcelableExtra("quote");
            body.setText(quote.quote);
            if (TextUtils.isEmpty(quote.author)) {
                title.setVisibility(View.GONE);
            } else {
                title.setText("- " + quote.author);
                // the author goes below the quote
                card.removeView(title);
                // Removing the title and adding it again makes it the LinearLayout's last child,
                // so it sits below the body.
                card.addView(title);
            }
        }
        findViewById(R.id.share_button).setOnClickListener(v -> shareCard(card));
    }

    private void shareCard(View card) {
        // A card that has not been laid out has zero size, and createBitmap would throw for it. So
        // the card is measured at OFFSCREEN_WIDTH_PX wide with free height, then laid out at the
        // origin.
        if (card.getWidth() == 0 || card.getHeight() == 0) {
            card.measure(View.MeasureSpec.makeMeasureSpec(OFFSCREEN_WIDTH_PX, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            card.layout(0, 0, card.getMeasuredWidth(), card.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888);
        card.draw(new Canvas(bitmap));

        File dir = new File(getCacheDir(), "images");
        dir.mkdirs();
        // Fixed name, so each share replaces the previous image.
        File file = new File(dir, "share.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // If writing fails, the share is dropped with no chooser shown.
            return;
        }

        // getUriForFile throws IllegalArgumentException if the file lies outside the paths
        // configured for this authority.
        Uri uri = FileProvider.getUriForFile(this, "me.welvobex.fileprovider", file);
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The read grant on the content URI lets the chosen app open the PNG without any storage
        // permission.
        startActivity(Intent.createChooser(send, getString(R.string.share_via)));
    }
}
