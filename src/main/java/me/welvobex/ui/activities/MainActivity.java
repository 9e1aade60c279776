/*
 * Records the install date and launch count in a rating preferences file, copies them into
 * RateHelper and may show a rating dialog. It then sets up a two-page pager, with all entries at
 * index 0 and the calendar at index 1, whose current page is mirrored in the bottom navigation. It
 * also answers the entry overflow sheet, turning edit, share-as-text, share-as-image and delete
 * requests into activity launches, a share chooser or a confirm dialog. View lookups go through an
 * id-keyed cache used by both onCreate and the page callback.
 */
package me.welvobex.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.widget.ViewPager2;

import app.entries.ScreenPagerAdapter;
import app.entrydb.EntryDao;
import app.model.Entry;
import app.settings.AllEntriesFragment;
import app.settings.CalendarFragment;
import app.settings.EntryOverflowSheet;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.welvobex.R;

import helpers.DialogCancelListener;
import helpers.DialogClickListener;
import helpers.DialogInstanceHolder;
import helpers.RateHelper;

import kotlin.jvm.internal.Intrinsics;

import ui.listeners.AlarmToggleListener;
import ui.listeners.DeleteEntryListener;
import ui.theme.ThemedActivity;

/**
 * Implements the overflow sheet callbacks, so each entry action is handled here.
 */
public final class MainActivity extends ThemedActivity implements EntryOverflowSheet.OverflowSheetListener {

  /**
   * Created in onCreate and held for the activity's lifetime.
   */
  public EntryDao database;
  /**
   * Set to 0 in the static block near the end of the class.
   */
  public static final int DEFAULT_PAGE;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    RateHelper rateHelper = RateHelper.INSTANCE;
    SharedPreferences sharedPreferences = getSharedPreferences("RateThisApp", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();

    // A stored 0 means no install date yet. The package's first-install time is used, or the
    // current time if the package lookup fails.
    if (sharedPreferences.getLong("rta_install_date", 0L) == 0L) {
      Intrinsics.checkNotNullExpressionValue(editor, "editor");
      // First run, log the date.
      Date now = new Date();
      PackageManager manager = this.getPackageManager();
      try {
        PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
        long installDate = info.firstInstallTime;
        now = new Date(installDate);
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
      editor.putLong("rta_install_date", now.getTime());
      Intrinsics.stringPlus("First install: ", now);
    }

    // Increment launch counter
    int launchTimes = sharedPreferences.getInt("rta_launch_times", 0) + 1;
    editor.putInt("rta_launch_times", launchTimes);
    Intrinsics.stringPlus("Launch times; ", launchTimes);
    // One apply writes both values. apply updates the in-memory preferences at once, so the reads
    // just below already see the new count and date.
    editor.apply();

    long InstallDateValue = sharedPreferences.getLong("rta_install_date", 0L);
    RateHelper.installDate = new Date(InstallDateValue);
    RateHelper.launchTimes = sharedPreferences.getInt("rta_launch_times", 0);
    RateHelper.optOut = sharedPreferences.getBoolean("rta_opt_out", false);
    long longValue = sharedPreferences.getLong("rta_ask_later_date", 0L);
    // With no ask-later date stored, this is the epoch, which makes that side of the later
    // elapsed-time check pass.
    RateHelper.askLaterDate = new Date(longValue);

    SharedPreferences sharedPreferences2 = getSharedPreferences("RateThisApp", Context.MODE_PRIVATE);
    boolean show = false;
    Date now = new Date(sharedPreferences2.getLong("rta_install_date", 0L));
    Intrinsics.stringPlus("Install Date: ", now);
    int launchTimes2 = sharedPreferences2.getInt("rta_launch_times", 0);
    Intrinsics.stringPlus("Launch Times: ", launchTimes2);
    boolean optOut = sharedPreferences2.getBoolean("rta_opt_out", false);
    Intrinsics.stringPlus("Opt out: ", optOut);
    // The thresholds are read as config.launchTimes and config.installDays, and they are set fresh
    // on every launch.
    RateHelper.Config config = new RateHelper.Config(3, 4);
    RateHelper rateHelper2 = RateHelper.INSTANCE;
    RateHelper.config = config;
    if (!RateHelper.optOut) {
      // Reaching the launch threshold alone is enough to show the dialog, unless the user opted
      // out.
      if (RateHelper.launchTimes >= RateHelper.config.launchTimes) {
        show = true;
      } else {

        // Otherwise both elapsed times must reach the day threshold. With a 7-day threshold, timeA
        // is 604800000 ms, so an app installed 8 days ago but asked-later 2 days ago shows
        // nothing.
        long timeA = TimeUnit.DAYS.toMillis(RateHelper.config.installDays);
        long timeB = new Date().getTime() - RateHelper.installDate.getTime();
        long timeC = new Date().getTime() - RateHelper.askLaterDate.getTime();

        if (!(timeB < timeA) && !(timeC < timeA)) {
          show = true;
        }
      }
    }

    if (show) {
      // show rate dialog here
      AlertDialog.Builder rateBuilder = new AlertDialog.Builder(this);
      // The weak reference does not keep the dialog alive. A new dialog is built only when none is
      // held or the held one has been collected.
      WeakReference<AlertDialog> reference = RateHelper.dialogReference;
      if (reference == null || reference.get() == null) {
        RateHelper.Config item = RateHelper.config;
        item.getClass();

        item = RateHelper.config;
        item.getClass();

        item = RateHelper.config;
        item.getClass();

        item = RateHelper.config;
        item.getClass();

        item = RateHelper.config;
        item.getClass();

        rateBuilder.setTitle(R.string.rta_dialog_title);

        rateBuilder.setMessage(R.string.rta_dialog_message);

        item = RateHelper.config;
        item.getClass();

        rateBuilder.setCancelable(true);
        // Each button gets a DialogClickListener tagged 1, 2 or 3, and cancelling and dismissing
        // go to separate listeners.
        rateBuilder.setPositiveButton(R.string.rta_dialog_ok, new DialogClickListener(this, 1));
        DialogClickListener cancelListener = new DialogClickListener(this, 2);
        rateBuilder.setNeutralButton(R.string.rta_dialog_cancel, cancelListener);
        rateBuilder.setNegativeButton(R.string.rta_dialog_no, new DialogClickListener(this, 3));
        DialogCancelListener cancelListener2 = new DialogCancelListener(this);
        rateBuilder.setOnCancelListener(cancelListener2);
        rateBuilder.setOnDismissListener(DialogInstanceHolder.INSTANCE);
        AlertDialog rateDialog = rateBuilder.create();

        rateDialog.show();

        // Stored after show, so a later onCreate finds this dialog and does not open a second one.
        RateHelper.dialogReference = new WeakReference<>(rateDialog);
      }
    }

    database = new EntryDao(this);

    FragmentManager supportFragmentManager = getSupportFragmentManager();
    Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
    Lifecycle lifecycle = getLifecycle();
    Intrinsics.checkNotNullExpressionValue(lifecycle, "lifecycle");
    pagerAdapter = new ScreenPagerAdapter(supportFragmentManager, lifecycle);
    ScreenPagerAdapter adapter = pagerAdapter;
    AllEntriesFragment allEntriesFragment = new AllEntriesFragment();
    // The order of adding sets the page positions: all entries at 0 and the calendar at 1. These
    // match the bottom navigation item indices used below.
    adapter.fragments.add(allEntriesFragment);

    ScreenPagerAdapter adapter2 = pagerAdapter;
    if (adapter2 != null) {
      CalendarFragment calendarFragment = new CalendarFragment();
      adapter2.fragments.add(calendarFragment);
    }

    ViewPager2 viewPager = (ViewPager2) findCachedViewById(R.id.viewPager);
    viewPager.requestDisallowInterceptTouchEvent(true);
    // With user input off, the pager cannot be swiped, so pages change only through code.
    viewPager.setUserInputEnabled(false);

    ViewPager2 viewPager2 = (ViewPager2) findCachedViewById(R.id.viewPager);
    viewPager2.setAdapter(pagerAdapter);

    ((BottomNavigationView) findCachedViewById(R.id.bottom_navigation))
        .setOnNavigationItemSelectedListener(
            new AlarmToggleListener(this));

    // keep the bottom navigation selection in sync with the shown page
    ((ViewPager2) findCachedViewById(R.id.viewPager))
        .registerOnPageChangeCallback(
            new ViewPager2.OnPageChangeCallback() {
              @Override
              public void onPageSelected(int position) {
                MenuItem item;
                switch (position) {
                  case 0: {
                    item = ((BottomNavigationView) findCachedViewById(R.id.bottom_navigation)).getMenu().getItem(0);
                    break;
                  }
                  case 1: {
                    item = ((BottomNavigationView) findCachedViewById(R.id.bottom_navigation)).getMenu().getItem(1);
                    break;
                  }
                  default:
                    return;
                }
                item.setChecked(true);
              }
            }
        );
  }

  @Override
  public View findCachedViewById(int id) {
    // viewCache is initialised at construction, before onCreate, even though it is declared below
    // this method.
    Map<Integer, View> cache = viewCache;
    View view = cache.get(id);
    // Only found views are cached; a null result is looked up again on the next call.
    if (view == null) {
      view = getDelegate().findViewById(id);
      if (view == null) {
        view = null;
      } else {
        cache.put(id, view);
      }
    }
    return view;
  }

  public Map<Integer, View> viewCache = new LinkedHashMap<>();

  @Override
  public void onEdit(Entry entry) {
    Intrinsics.checkNotNull(entry);

    // Opens the entry screen in edit mode for this entry.
    Intent intent = EntryActivity.createEditIntent(this, entry);
    startActivity(intent);
  }

  @Override
  public void onShareAsText(Entry entry) {
    Intrinsics.checkNotNull(entry);
    String createDate = entry.createDate;
    Intrinsics.checkNotNull(createDate);
    // createDate holds epoch millis as text. Non-numeric text throws NumberFormatException before
    // anything is shared.
    Long createDateObject = Long.valueOf(createDate);
    Intrinsics.checkNotNullExpressionValue(createDateObject, "createDate");
    long createDate2 = createDateObject.longValue();

    Date date = new Date(createDate2);
    Locale locale = Locale.getDefault();
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, MMM d, yyyy", locale);
    String formattedDate =
        simpleDateFormat.format(Long.valueOf(date.getTime()));

    Intent shareIntent = new Intent("android.intent.action.SEND");
    shareIntent.putExtra(
        "android.intent.extra.SUBJECT", getString(R.string.my_delightful_gratitude_entry));
    // The message is the formatted date, then each of the three lines on its own line, a blank
    // line, and the hashtag string.
    shareIntent.putExtra(
        "android.intent.extra.TEXT",
        formattedDate
            + "\n"
            + entry.entryOne
            + "\n"
            + entry.entryTwo
            + "\n"
            + entry.entryThree
            + "\n\n"
            + getString(R.string.hashtag_delightfulapp));
    shareIntent.setType("text/plain");

    // The chooser lets the user pick any app that accepts plain-text sends.
    startActivity(
        Intent.createChooser(shareIntent, getString(R.string.share_via)));
  }

  @Override
  public void onShareAsImage(Entry entry) {
    Intrinsics.checkNotNullParameter(this, "context");

    // The whole entry travels as an extra, and the image is built in ShareImageActivity.
    Intent intent = new Intent(this, ShareImageActivity.class);
    intent.putExtra("entry", entry);
    startActivity(intent);
  }

  @Override
  public void onDelete(Entry entry) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);

    String localized = getString(R.string.delete_entry_dialog_title);
    builder.setTitle(localized);

    String localized2 = getString(R.string.delete_entry_dialog_message);
    builder.setMessage(localized2);

    // Deletion runs only through the positive button's listener. The cancel button has no listener
    // and just closes the dialog.
    DeleteEntryListener deleteListener = new DeleteEntryListener(this, entry);
    builder.setPositiveButton(getString(R.string.delete), deleteListener);
    builder.setNegativeButton(R.string.cancel, null);
    AlertDialog deleteDialog = builder.create();
    deleteDialog.show();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    Intrinsics.checkNotNullParameter(menu, "menu");
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.main, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    Intrinsics.checkNotNullParameter(item, "item");

    int id = item.getItemId();
    if (id == R.id.action_settings) {
      // Settings opens here, and the item is still passed to the superclass, whose result is
      // returned.
      startActivity(new Intent(this, SettingsActivity.class));
    }
    return super.onOptionsItemSelected(item);
  }

  static {
    // Matches the first pager position, the all-entries page.
    DEFAULT_PAGE = 0;
  }

  /**
   * Assigned once in onCreate, before the fragments are added, and then set as the pager's
   * adapter.
   */
  public ScreenPagerAdapter pagerAdapter;
}
