/*
 * Shows the magazine shelf. It reads the catalogue from magazines.js in the app's files directory
 * into the static magList of MagItem, drives a year-filtered grid through DownloadListAdapter, and
 * shows the chosen issue both in a header area and in a pop-up detail panel. Each MagItem carries
 * a status string (None, Purchased, Downloading, Unziping, Installed) and a token that says how
 * the issue is unlocked. Billing results, device authorization from DeviceAuthTask on each resume,
 * and the download and unzip callbacks all rewrite these values and push them to the adapter. A
 * tap acts on status and token: it opens an installed issue, downloads an unlocked one, or offers
 * a purchase. A download runs InstallDownloadTask and then UnzipTask, and AppRegistry.runningJobs
 * holds a key while either runs so that a new download is refused.
 */
package com.dorlavel.discovery;

import app.discovery.adapter.DownloadListAdapter;
import app.res.AppRegistry;
import app.res.DrawableResIds;
import app.res.LayoutResIds;
import app.res.MenuResIds;
import app.res.StringResIds;
import app.res.ViewResIds;
import billing.BillingHelper;
import listener.BillingListener;
import app.model.MagItem;
import purchase.BillingStatus;
import purchase.PurchaseRecord;
import result.BillingResult;
import tasks.DeviceAuthTask;
import tasks.InstallDownloadTask;
import tasks.DownloadListener;
import tasks.UnzipTask;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dorlavel.discovery.Object.Mag;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Also the callback target of DeviceAuthTask: onAuthorized marks each product id it returns as
 * unlocked for this device.
 */
public class MainActivity extends AppCompatActivity implements Serializable, DeviceAuthTask.DeviceAuthCallback {
    /**
     * Magazine id whose failed download or install resets the adapter row to Free rather than
     * Purchased.
     */
    private static final String FREE_MAG_ID = "1601";
    /**
     * Key in the newsDialog preferences. The dialog checkbox writes "dontShow" or "show" here, and
     * any other value, including an absent one, lets onCreate show the dialog.
     */
    private static final String NEWS_KEY = "news201805";
    /**
     * Status values stored in MagItem.status and passed to the adapter. The switch statements in
     * showMagDetail and the click handlers match on exactly these constants.
     */
    private static final String STR_PURCHASED = "Purchased";
    private static final String STR_UNINSTALLED = "None";
    private static final String STR_DOWNLOADING = "Downloading";
    private static final String STR_UNZIPING = "Unziping";
    private static final String STR_INSTALLED = "Installed";
    /**
     * Token values. Free, hamipass and Device let the tap handlers download without a purchase,
     * and updateMagState replaces the token with a billing purchase token or with Device.
     */
    private static final String STR_HAMI = "hamipass";
    private static final String STR_FREE = "Free";
    private static final String STR_DEVICE = "Device";

    /**
     * Keys in AppRegistry.runningJobs. While either key is present, startDownload and the "my
     * magazines" menu refuse to start, so only one download or unzip runs at a time.
     */
    private static final String STR_DOWNLOAD_MAG = "Download";
    private static final String STR_UNZIP_MAG = "Unzip";
    /**
     * Values stored under the running-job keys. This class only checks whether a key is present,
     * never which value it holds.
     */
    private static final String STR_MAG = "MAG";
    private static final String STR_MAG_MODE = "Mag";

    /**
     * Static list of MagItem, replaced on every onCreate. It is empty when magazines.js could not
     * be opened.
     */
    public static ArrayList magList;

    RecyclerView recyclerView;
    ImageButton closeButton;
    ImageView detailButton;
    ImageView menuButton;
    /**
     * Views of the pop-up detail panel, looked up once in onCreate and filled by showDetailPanel.
     * The header area filled by showMagDetail uses separate views that are looked up on each call.
     */
    ImageView coverView;
    ImageView buyButton;
    /**
     * Header status button. It is reassigned on each showMagDetail call, and that call also gives
     * it the click listener for the shown item.
     */
    ImageView statusIcon;
    TextView titleView;
    TextView titleEnView;
    TextView summaryView;
    TextView priceView;
    TextView infoTitleView;

    /**
     * Id of the magazine shown in the header. showMagDetail sets it, first to the last catalogue
     * entry during loadMagazines. The callbacks refresh the header only for the item that has this
     * id, and it stays null when the catalogue is empty.
     */
    public String currentMagId;
    public DownloadListAdapter adapter;
    public ConstraintLayout detailPanel;
    /**
     * Created in startBilling at the end of onCreate, so it is null before then. onDestroy
     * releases it.
     */
    BillingHelper billingHelper;

    /**
     * Product ids in catalogue order. loadMagazines fills this list and startBilling hands it to
     * BillingHelper, so loadMagazines must run first.
     */
    List productIds;
    public String appName;
    /**
     * Absolute path of the files directory. Each magazine is stored in the folder filesPath +
     * "/mag" + magId.
     */
    public String filesPath;
    public boolean pendingFlag = false;
    public int magViewMode = 1;

    /**
     * Set by loadHamiPassState from the setting preferences. When it is true, loadMagazines gives
     * the hamipass token to the last six catalogue entries that are not free.
     */
    public boolean hamiPass = false;
    public boolean notHamiPass = false;
    private boolean stateLoaded = false;

    private void openExchangeActivity() {
        Intent intent = new Intent(MainActivity.this, ExchangeActivity.class);
        startActivity(intent);
    }

    /**
     * Builds the announcement dialog with a don't-show checkbox and puts the app name in the
     * title. The choice is saved in the newsDialog preferences, which onCreate reads before
     * deciding whether to show the dialog.
     */
    private void showNewsDialog() {
        final SharedPreferences.Editor editor = getSharedPreferences("newsDialog", MODE_PRIVATE).edit();
        AlertDialog.Builder builderNews = new AlertDialog.Builder(this);
        LayoutInflater inflaterNews = getLayoutInflater();
        View layoutNewsView = inflaterNews.inflate(LayoutResIds.dialogCheckBox, null);
        final CheckBox checkBox = (CheckBox) layoutNewsView.findViewById(ViewResIds.dontShowCheckBox);
        builderNews.setTitle(appName+"全新改版！")
                .setMessage("現正提供一期雜誌完整版免費試閱，請立即到「我的書櫃」裡下載閱讀喔！")
                .setIcon(DrawableResIds.dialogIcon);

        builderNews.setView(layoutNewsView);
        builderNews.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builderNews.create().show();

        // Each toggle writes its value at once with apply(), so the choice is kept even if the
        // dialog is closed without pressing OK.
        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) {
                    editor.putString(NEWS_KEY, "dontShow");
                    editor.apply();
                } else {
                    editor.putString(NEWS_KEY, "show");
                    editor.apply();
                }
            }
        });
    }

    /**
     * Applies each billing purchase record to the shelf. updateMagState marks the matching product
     * Purchased or Installed and stores the purchase token as its token. The elements must be
     * PurchaseRecord, or the cast throws ClassCastException.
     */
    private void updateFromPurchases(List purchases) {
        for (Object rawRecord : purchases) {
            PurchaseRecord p = (PurchaseRecord) rawRecord;
            updateMagState(p.getProductId(), p.getPurchaseToken());
        }
        Log.d("test", "in pur update");
    }

    /**
     * Runs DeviceAuthTask with this activity as both context and callback, and the result comes
     * back through onAuthorized. onResume calls this, so device rights are applied again each time
     * the activity returns to the foreground.
     */
    private void loadPurchaseState() {
        DeviceAuthTask deviceAuthTask = new DeviceAuthTask(this, this);
        deviceAuthTask.execute();
    }

    /**
     * Treats an issue as downloaded when its folder exists, whatever the folder holds. For
     * example, magId 1601 checks filesPath/mag1601. The install.zip check is a separate method,
     * isNotInstalled.
     */
    private boolean isMagDownloaded(String magId) {
        File file = new File(filesPath + "/mag" + magId);

        Log.d("File", file.getPath() + " " + file.exists());
        return file.exists();
    }

    /**
     * Maps the stored string to the two flags. "hamipass" sets hamiPass, "notHamiPass" clears
     * hamiPass and sets notHamiPass, and anything else, including the empty default, clears both.
     */
    private void loadHamiPassState() {
        SharedPreferences sharedPreference = getSharedPreferences("setting", MODE_PRIVATE);
        String isHamiPassStr = sharedPreference.getString("isHamiPass", "");
        Log.d("isHamiPass", isHamiPassStr);
        if (isHamiPassStr.equals("hamipass")) {
            hamiPass = true;
        } else if (isHamiPassStr.equals("notHamiPass")) {
            hamiPass = false;
            notHamiPass = true;
        } else {
            hamiPass = false;
            notHamiPass = false;
        }
    }

    /**
     * Creates the billing helper with the key from string resources and the activity lifecycle,
     * registers productIds, turns on automatic acknowledgement and connects. The listener is
     * attached after connect() returns.
     */
    private void startBilling() {
        billingHelper = new BillingHelper(this, getString(StringResIds.billingKey), getLifecycle())
                .setProductIds(productIds)
                .enableAutoAcknowledge()
                .connect();

        billingHelper.setBillingListener(new BillingListener() {
            @Override
            public void onPurchaseResult(BillingResult result, List purchases) {
                // Applies the whole purchase list once for each element in it, so an empty list
                // changes nothing.
                for (Object rawRecord : purchases) {
                    updateFromPurchases(purchases);
                }
            }

            @Override
            public void onPurchasesUpdated(List purchases) {
                updateFromPurchases(purchases);
            }

            @Override
            public void onPurchaseAcknowledged(PurchaseRecord p) {
            }

            @Override
            public void onPurchaseConsumed(PurchaseRecord p) {
            }

            @Override
            public void onHistory(List purchases) {
            }

            @Override
            public void onError(BillingHelper helper, BillingStatus status) {
                status.getErrorCode().ordinal();
            }
        });
    }

    /**
     * Builds the shelf from files/magazines.js in file order and fills productIds to match.
     * Returns an empty list if the file is missing. It calls showMagDetail, so setContentView and
     * appName must already be set.
     */
    private ArrayList loadMagazines() {
        // Must run before the loop, because the hamipass branch reads hamiPass.
        loadHamiPassState();
        File jsonFile = new File(getFilesDir() + "/magazines.js");

        com.google.gson.Gson gson = new com.google.gson.Gson();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(jsonFile));
            // Gson parses the whole file as a JSON array of Mag. onCreate calls this method, so
            // the read runs on the UI thread.
            Mag[] magsFromGson = gson.fromJson(reader, Mag[].class);
            reader.close();
            ArrayList tempArrayList = new ArrayList();
            // Created anew here so the ids line up one to one with the returned list, which keeps
            // billing and the shelf in the same order.
            productIds = new ArrayList<String>();
            int i2 = 0;
            for (Mag mag : magsFromGson) {
                MagItem magItem = new MagItem();
                String productID = mag.productId;
                String magID = mag.magID();
                magItem.productId = productID;
                magItem.magId = magID;
                magItem.year = mag.year;
                magItem.month = mag.month;
                magItem.issue = mag.num;
                // The cover path is built from the product id, not the magazine id. For example,
                // product id p1 gives filesDir/cover/p1.jpg.
                magItem.coverPath = getFilesDir() + "/cover/" + productID + ".jpg";
                magItem.price = mag.price;
                magItem.summary = mag.summary;
                magItem.title = mag.title;
                magItem.titleEn = mag.titleEn;
                magItem.isFree = mag.isFree;
                magItem.extraLink = mag.extraLink;
                // Default status for each entry. Entries that are neither free nor in the hamipass
                // range get no token here, so they wait for billing or device authorization to
                // unlock them.
                magItem.status = STR_UNINSTALLED;

                boolean magExist = isMagDownloaded(magItem.magId);

                // The free check comes first, so a free entry never gets the hamipass token. Both
                // branches set the token and then set Installed or None from the folder check.
                if (magItem.isFree) {
                    magItem.token = STR_FREE;
                    if (magExist) {
                        magItem.status = STR_INSTALLED;
                    } else {
                        magItem.status = STR_UNINSTALLED;
                    }
                } else if (i2>=magsFromGson.length-6 && hamiPass) {
                    // the last six issues are unlocked by HamiPass
                    magItem.token = STR_HAMI;
                    if (magExist) {
                        magItem.status = STR_INSTALLED;
                    } else {
                        magItem.status = STR_UNINSTALLED;
                    }
                }

                productIds.add(magItem.productId);
                tempArrayList.add(magItem);
                i2++;

                // After the last entry, i2 equals the length, so the header starts on the final
                // catalogue entry.
                if (i2 == magsFromGson.length) {
                    showMagDetail(magItem);
                }
            }

            return tempArrayList;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The fallback keeps productIds non-null for startBilling.
        productIds = new ArrayList<String>();
        return new ArrayList();
    }

    /**
     * Fills the header area from one item, makes that item the current magazine, and binds the
     * status button to it. Each callback that changes the current item calls this again, so the
     * icon and the click action track item.status.
     */
    private void showMagDetail(final MagItem item) {
        TextView titleView;
        TextView yearView;
        TextView titleEnView;
        TextView priceView;
        ImageView coverView;
        titleView = (TextView) findViewById(ViewResIds.magTitle);
        yearView = (TextView) findViewById(ViewResIds.magIssue);
        titleEnView = (TextView) findViewById(ViewResIds.magTitleEn);
        priceView = (TextView) findViewById(ViewResIds.magPrice);
        coverView = (ImageView) findViewById(ViewResIds.magCover);
        statusIcon = (ImageView) findViewById(ViewResIds.magStatusButton);

        // Builds one label from the year, month and issue: 年 after the year, 月 after the month,
        // then 第, the issue number and 期.
        yearView.setText(item.year + "年" + item.month + "月" + " " + "第" + item.issue + "期");

        currentMagId = item.magId;
        titleView.setText(item.title);
        titleEnView.setText(item.titleEn);
        priceView.setText("雜誌單期售價 : " + item.price);
        com.bumptech.glide.Glide.with(this).load(item.coverPath).into(coverView);
        // Downloading and Unziping both show the busy icon. A status outside these cases leaves
        // the previous icon in place.
        switch (item.status) {
            case STR_UNINSTALLED:
                statusIcon.setImageResource(DrawableResIds.statusBuy);

                // For this one app name, the status icon of an uninstalled issue is hidden.
                if (appName.equals("Discovery互動英語")) {
                    statusIcon.setVisibility(View.GONE);
                }

                // An uninstalled issue with a Free, hamipass or Device token shows the download
                // icon instead of the buy icon.
                if (item.token == STR_FREE|| item.token == STR_HAMI || item.token == STR_DEVICE ) {
                    statusIcon.setImageResource(DrawableResIds.statusDownload);
                }
                break;
            case STR_PURCHASED:
                statusIcon.setImageResource(DrawableResIds.statusPurchased);
                break;
            case STR_DOWNLOADING:
                statusIcon.setImageResource(DrawableResIds.statusBusy);
                break;
            case STR_UNZIPING:
                statusIcon.setImageResource(DrawableResIds.statusBusy);
                break;
            case STR_INSTALLED:
                statusIcon.setImageResource(DrawableResIds.statusInstalled);
                break;
        }

        statusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Downloading and Unziping have no case, so a tap during a running job does
                // nothing.
                switch (item.status) {
                    case STR_UNINSTALLED:
                        // Starts the purchase flow first for each uninstalled item. Free and
                        // hamipass items then also start a download.
                        billingHelper.startPurchase(MainActivity.this, item.productId);
                        if (item.token == STR_FREE ||item.token == STR_HAMI) {
                            startDownload(item);
                        }
                        break;
                    case STR_PURCHASED:
                        startDownload(item);
                        break;
                    case STR_INSTALLED:
                        openSection(item.magId);
                        break;
                }
            }
        });
    }

    /**
     * Follows the same don't-show pattern as showNewsDialog, but uses its own DCEstopDialog
     * preference file and DCEstop key. onCreate shows this dialog only for one app name.
     */
    private void showDcEstopDialog() {
        final SharedPreferences.Editor editor = getSharedPreferences("DCEstopDialog", MODE_PRIVATE).edit();
        AlertDialog.Builder builderNews = new AlertDialog.Builder(this);
        LayoutInflater inflaterNews = getLayoutInflater();
        View layoutNewsView = inflaterNews.inflate(LayoutResIds.dialogCheckBox, null);
        final CheckBox checkBox = (CheckBox) layoutNewsView.findViewById(ViewResIds.dontShowCheckBox);
        builderNews.setMessage("感謝您對《Discovery互動英語》的支持，由於頻道中許多節目是合作或委外製作，版權並非Discovery頻道所有" +
                "，故無法順利取得授權，也因此教學內容受到了限制，無法滿足讀者全方面的需求。自2018年1月起將停止更新雜誌，也無法再購買新刊，但" +
                "原購買雜誌仍可維持閱讀功能，如有問題請來信詢問："+"support@magazine.example"+"，謝謝。")
                .setTitle("《Discovery互動英語》已於2017年11月發行最後一刊。")
                .setIcon(DrawableResIds.dialogIcon);

        builderNews.setView(layoutNewsView);
        builderNews.setPositiveButton("了解", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builderNews.create().show();

        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) {
                    editor.putString("DCEstop", "dontShow");
                    editor.apply();
                } else {
                    editor.putString("DCEstop", "show");
                    editor.apply();
                }
            }
        });
    }

    public void openInstruction() {
        Intent intent = new Intent(MainActivity.this, InstructionActivity.class);
        startActivity(intent);
    }

    /**
     * Finds magId in magList and fills the detail panel from the match. If nothing matches,
     * productId stays empty, the views keep their old content, and the panel still opens.
     */
    public void showDetailPanel(String magId) {
        String productId = "";
        for (Object rawItem : magList) {
            MagItem item = (MagItem) rawItem;
            String infoTitle;
            String title;
            String titleEn;
            String summary;


            if (magId.equals(item.magId)) {
                infoTitle = item.year + "年" + item.month + "月" + " " + "第" + item.issue + "期";
                title = item.title;
                titleEn = item.titleEn;
                summary = item.summary;
                productId = item.productId;

                com.bumptech.glide.Glide.with(this).load(item.coverPath).into(coverView);
                infoTitleView.setText(infoTitle);
                titleView.setText(title);
                titleEnView.setText(titleEn);
                summaryView.setText(summary);
                priceView.setText("雜誌單期價格 : " + item.price);

                // Only makes the buy button visible. Other statuses leave the button with whatever
                // visibility it already had.
                if (item.status.equals(STR_UNINSTALLED)) {
                    buyButton.setVisibility(View.VISIBLE);
                }
            }
        }

        detailPanel.setVisibility(View.VISIBLE);

        final String finalProductId = productId;
        // Rebinds the buy button on each call so it buys the product matched above. The panel
        // closes as soon as the purchase flow starts, and updateMagState closes it again when the
        // purchase arrives.
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                billingHelper.startPurchase(MainActivity.this, finalProductId);
                detailPanel.setVisibility(View.GONE);
            }
        });

        // For this app name the buy button is hidden, even if the loop made it visible.
        if (appName.equals("Discovery互動英語")){
            buyButton.setVisibility(View.GONE);
        }
    }

    /**
     * Marks each item with this product id as owned: Installed if its folder exists, otherwise
     * Purchased. It stores the token in both the item and the adapter, and refreshes the header if
     * the item is the current magazine. Billing calls this with a purchase token and device
     * authorization calls it with Device.
     */
    public void updateMagState(String productId, String token) {
        for (Object rawItem : magList) {
            MagItem item = (MagItem) rawItem;
            if (item.productId.equals(productId)) {
                if (isMagDownloaded(item.magId)) {
                    item.status = STR_INSTALLED;
                } else {
                    item.status = STR_PURCHASED;
                }

                item.token = token;
                adapter.setItemPlan(item.magId, token);

                if (item.magId.equals(currentMagId)) {
                    showMagDetail(item);
                }
            }
        }
        // Runs even when no item matched, so any rights update closes the detail panel.
        detailPanel.setVisibility(View.GONE);
    }

    /**
     * Runs UnzipTask on install.zip with the folder filesPath/mag<magId>. InstallListener
     * registers the Unzip job and completes the install.
     */
    public void startInstall(String magId) {
        String filePath = filesPath + "/mag" + magId;

        new UnzipTask("install.zip", filePath, new InstallListener(magId)).execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResIds.activityMain);

        // filesPath and appName must be set before loadMagazines, which checks the magazine
        // folders and calls showMagDetail, and showMagDetail reads appName.
        filesPath = getFilesDir().toString();
        appName = getString(StringResIds.appName);

        // Draws the window edge to edge and hides the status and navigation bars, which a swipe
        // shows for a short time.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        WindowInsetsControllerCompat wic = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        wic.hide(WindowInsetsCompat.Type.systemBars());
        wic.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);

        magList = loadMagazines();

        recyclerView = (RecyclerView) findViewById(ViewResIds.magRecyclerView);
        menuButton = (ImageView) findViewById(ViewResIds.menuButton);
        Spinner spinner = (Spinner) findViewById(ViewResIds.yearSpinner);

        // Collects one label for each distinct year in catalogue order and then reverses the list.
        // For example, years A then B in the file give B's label first and A's label second.
        List<String> years = new ArrayList<String>();
        for (Object rawItem : magList) {
            MagItem item = (MagItem) rawItem;
            if (!years.contains(item.getYear().toString() + "年雜誌列表")) {
                years.add(item.getYear().toString() + "年雜誌列表");
            }
        }
        Collections.reverse(years);

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, years);
        spinner.setAdapter(spinnerAdapter);

        closeButton = (ImageButton) findViewById(ViewResIds.detailCloseButton);
        coverView = (ImageView) findViewById(ViewResIds.detailCover);
        infoTitleView = (TextView) findViewById(ViewResIds.detailInfoTitle);
        titleView = (TextView) findViewById(ViewResIds.detailTitle);
        titleEnView = (TextView) findViewById(ViewResIds.detailTitleEn);
        summaryView = (TextView) findViewById(ViewResIds.detailSummary);
        priceView = (TextView) findViewById(ViewResIds.detailPrice);
        buyButton = (ImageView) findViewById(ViewResIds.detailBuyButton);

        recyclerView.setItemAnimator(null);
        detailButton = (ImageView) findViewById(ViewResIds.magInfoButton);
        ImageButton hamiPassButton = (ImageButton) findViewById(ViewResIds.hamiPassButton);
        Button actionButton = (Button) findViewById(ViewResIds.actionButton);
        detailPanel = (ConstraintLayout) findViewById(ViewResIds.detailPanel);

        adapter = new DownloadListAdapter(magList);

        // The span count comes from a string resource parsed as an integer, so a non-numeric value
        // throws NumberFormatException here.
        int defaultSpanCount = Integer.parseInt(getResources().getString(StringResIds.gridSpanCount));
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(defaultSpanCount, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = parent.getItemAtPosition(position).toString();
                // Takes the first four characters of the label as the year, so the filter works
                // only with four-digit years.
                adapter.setFilterId(Integer.parseInt(selectedItem.substring(0, 4)));
                recyclerView.scrollToPosition(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        adapter.setOnItemClickListener(new DownloadListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, final MagItem item) {
                String status = item.status;

                // An Installed item whose install.zip still exists (isNotInstalled returns false)
                // is treated as a failed install. The row goes back to Purchased, and closing the
                // dialog starts the download again.
                if (status == STR_INSTALLED) {
                    if (!isNotInstalled(item.magId)) {
                        adapter.setItemState(item.magId, STR_PURCHASED);
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setMessage("下載安裝程序失敗，請您重新下載安裝。").setTitle("下載失敗");
                        builder.setPositiveButton("關閉", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startDownload(item);
                            }
                        });
                        builder.create().show();
                    } else {
                        openSection(item.magId);
                    }
                } else if (status == STR_UNINSTALLED) {
                    if (item.token == STR_FREE||item.token == STR_HAMI ||item.token == STR_DEVICE) {
                        startDownload(item);
                    } else {
                        showDetailPanel(item.magId);

                    }
                } else if (status == STR_PURCHASED) {
                    startDownload(item);
                }
            }
        });

        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentMagId != null) {
                    showDetailPanel(currentMagId);
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailPanel.setVisibility(View.GONE);
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(v);
            }
        });

        // The announcement shows on each launch until its checkbox stores dontShow.
        SharedPreferences newsPrefs = getSharedPreferences("newsDialog", MODE_PRIVATE);

        if (!newsPrefs.getString(NEWS_KEY, "").equals("dontShow")) {
            showNewsDialog();
        }

        if (appName.equals("Discovery互動英語")) {
            SharedPreferences newsPrefs2 = getSharedPreferences("DCEstopDialog", MODE_PRIVATE);
            if (!newsPrefs2.getString("DCEstop", "").equals("dontShow")) {
                showDcEstopDialog();
            }
        }

        // Comes last in onCreate, so productIds from loadMagazines are ready, and billing
        // callbacks find magList and the adapter already built.
        startBilling();

    }

    @Override
    public void onDestroy() {
        // Releases the billing connection only if startBilling ran.
        if (billingHelper != null) {
            billingHelper.release();
        }

        super.onDestroy();
    }

    /**
     * Returns true for every key, so no key event reaches the default handling. For the back key
     * it asks for confirmation before finishing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) // 攔截返回鍵
        {
            final AlertDialog.Builder mag_builder = new AlertDialog.Builder(MainActivity.this);
            mag_builder.setMessage("確定要離開？").setTitle("離開");

            mag_builder.setPositiveButton("離開", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    MainActivity.this.finish();
                }
            });

            mag_builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {

                }
            });

            mag_builder.create().show();
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Device authorization is refreshed on every resume, including the first one after onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadPurchaseState();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Opens the popup menu for instructions, exchange and my magazines. My magazines is refused
     * while any job key is in AppRegistry.runningJobs, which is the same check startDownload uses.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(MenuResIds.mainPopup, popup.getMenu());
        popup.show();

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == ViewResIds.menuInstruction) {
                    magViewMode = 1;
                    openInstruction();
                    return true;
                } else if (item.getItemId() == ViewResIds.menuExchange) {
                    openExchangeActivity();
                    return true;
                } else if (item.getItemId() == ViewResIds.menuMyMags) {

                    if (AppRegistry.runningJobs.isEmpty()==true) {

                        Intent intent = new Intent(MainActivity.this, MyMagListActivity.class);
                        MainActivity.this.startActivity(intent);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setMessage("已有雜誌正在下載當中，請稍後。").setTitle("請稍後");
                        builder.setPositiveButton("了解", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Returns true when filesPath/mag<magId>/install.zip does not exist. The grid click handler
     * treats an existing zip on an Installed item as a failed install.
     */
    public boolean isNotInstalled(String magId) {
        File file = new File(filesPath + "/mag" + magId + "/install.zip");
        return !file.exists();
    }

    /**
     * DeviceAuthTask calls this with the product ids authorized for this device. A null array
     * applies nothing, and each id in the array becomes owned with the Device token.
     */
    @Override
    public void onAuthorized(String[] productIds) {
        if (productIds != null) {
            for (String productId : productIds) {
                updateMagState(productId, STR_DEVICE);
            }
        }
    }

    /**
     * Starts only when no task is registered. The running key is added by
     * MagDownloadListener.onStarted, not here.
     */
    public void startDownload(MagItem item) {
        // Any running key, download or unzip, blocks a new download and shows a wait dialog
        // instead.
        if (AppRegistry.runningJobs.isEmpty()==true) {
            // The task receives the token and product id along with the magazine id and files
            // path, and it reports back through MagDownloadListener.
            InstallDownloadTask task = new InstallDownloadTask(MainActivity.this, item.magId, item.token,
                    new MagDownloadListener(item.magId), filesPath, item.productId);

            task.execute(item.magId);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setMessage("已有雜誌正在下載當中，請稍後。").setTitle("請稍後");
            builder.setPositiveButton("了解", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    /**
     * Starts SectionMain for the matching issue. It passes the ids, the formatted issue label, the
     * token and the extra link as extras, and uses a fade transition.
     */
    public void openSection(String magId) {
        for (Object rawItem : magList) {
            MagItem item = (MagItem) rawItem;
            if (item.magId.equals(magId)) {
                Intent intent = new Intent(this, SectionMain.class);
                intent.putExtra("magID", item.magId);
                intent.putExtra("productID", item.productId);
                intent.putExtra("infoTitle", item.year + "年" + item.month + "月" + " " + "第" + item.issue + "期");
                intent.putExtra("token", item.token);
                intent.putExtra("extraLink", item.extraLink);

                this.startActivity(intent);
                this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }

    }

    /**
     * Updates the shelf while InstallDownloadTask runs for one magazine id. It marks the item
     * Downloading and forwards progress, then hands off to the unzip step on success or resets the
     * item on failure.
     */
    private class MagDownloadListener implements DownloadListener {
        private String magId;

        public MagDownloadListener(String magId) {
            this.magId = magId;
        }

        @Override
        public void onStarted() {
            // The download key is registered only when the task reports its start, so
            // startDownload's empty check sees it from this point on.
            AppRegistry.runningJobs.put(STR_DOWNLOAD_MAG, STR_MAG);

            for (Object rawItem : magList) {
                MagItem item = (MagItem) rawItem;
                if (item.magId.equals(magId)) {
                    item.status = STR_DOWNLOADING;
                    adapter.setItemState(magId, STR_DOWNLOADING);
                }
                // Refreshes the header for whichever item is current, whether or not it is the one
                // being downloaded.
                if (item.magId.equals(currentMagId)) {
                    showMagDetail(item);
                }
            }
        }

        @Override
        public void onProgress(int progress) {
            // Progress goes straight to the adapter row for this id, and the MagItem itself is not
            // changed.
            for (Object rawItem : magList) {
                MagItem item = (MagItem) rawItem;
                if (item.magId.equals(magId)) {
                    adapter.setItemProgress(progress, magId);
                    Log.d("progress", progress + "");
                }
            }
        }

        @Override
        public void onFinished(boolean isSuccess) {
            // On success it marks the item Unziping, frees the download key and then starts the
            // unzip. InstallListener adds the Unzip key when that task starts.
            if (isSuccess) {
                for (Object rawItem : magList) {
                    MagItem item = (MagItem) rawItem;
                    if (item.magId.equals(magId)) {
                        item.status = STR_UNZIPING;
                        adapter.setItemState(magId, STR_UNZIPING);
                    }
                    if (item.magId.equals(currentMagId)) {
                        showMagDetail(item);
                    }
                }
                AppRegistry.runningJobs.remove(STR_DOWNLOAD_MAG);
                startInstall(magId);
            } else {
                if (MainActivity.this != null) {
                    // On failure the download key is removed right after the dialog is shown, not
                    // when it is closed. The row is reset only when the user taps Close.
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setMessage("請先確認您的網路連線正常，再重新下載安裝。").setTitle("下載失敗");
                    builder.setPositiveButton("關閉", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // When magId == FREE_MAG_ID holds, only the adapter row is set to
                            // Free. Otherwise the item goes back to Purchased and the header is
                            // refreshed if the item is current.
                            if (magId == FREE_MAG_ID) {
                                adapter.setItemState(magId, STR_FREE);
                            } else {
                                for (Object rawItem : magList) {
                                    MagItem item = (MagItem) rawItem;
                                    if (item.magId.equals(magId)) {
                                        item.status = STR_PURCHASED;
                                        adapter.setItemState(magId, STR_PURCHASED);
                                        if (item.magId.equals(currentMagId)) {
                                            showMagDetail(item);
                                        }
                                    }
                                }
                            }
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    AppRegistry.runningJobs.remove(STR_DOWNLOAD_MAG);
                }
            }
        }
    }

    /**
     * Updates the shelf while UnzipTask runs. It registers the Unzip key and forwards progress,
     * and on success it marks the issue Installed and opens it.
     */
    private class InstallListener implements DownloadListener {
        private String magId;

        public InstallListener(String magId) {
            this.magId = magId;
        }

        @Override
        public void onStarted() {
            Log.d("Unzip", "準備進行解壓縮安裝");
            AppRegistry.runningJobs.put(STR_UNZIP_MAG, STR_MAG_MODE);
        }

        @Override
        public void onProgress(int progress) {
            Log.d("安裝進度", "安裝中" + progress + "%");
            for (Object rawItem : magList) {
                MagItem item = (MagItem) rawItem;
                if (item.magId.equals(magId)) {
                    adapter.setItemProgress(progress, magId);
                }
            }
        }

        @Override
        public void onFinished(boolean isSuccess) {
            // The detail panel closes whatever the result.
            detailPanel.setVisibility(View.GONE);
            if (isSuccess) {
                Log.d("安裝進度", "完成");

                for (Object rawItem : magList) {
                    MagItem item = (MagItem) rawItem;
                    if (item.magId.equals(magId)) {
                        item.status = STR_INSTALLED;
                        adapter.setItemState(magId, STR_INSTALLED);
                    }
                    if (item.magId.equals(currentMagId)) {
                        showMagDetail(item);
                    }
                }
                // The key is removed before openSection, so no job blocks a new download after the
                // reader opens.
                AppRegistry.runningJobs.remove(STR_UNZIP_MAG);

                openSection(magId);
            } else {
                Log.d("安裝進度", "解壓縮失敗");
                if (MainActivity.this != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setMessage("請確認您有足夠的儲存空間，網路連線正常，再重新下載安裝。").setTitle("安裝失敗");
                    builder.setPositiveButton("關閉", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Resets the row the same way as a failed download, except that the
                            // header is not refreshed here.
                            if (magId == FREE_MAG_ID) {
                                adapter.setItemState(magId, STR_FREE);
                            } else {
                                for (Object rawItem : magList) {
                                    MagItem item = (MagItem) rawItem;
                                    if (item.magId.equals(magId)) {
                                        item.status = STR_PURCHASED;
                                        adapter.setItemState(magId, STR_PURCHASED);
                                    }
                                }
                            }
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    AppRegistry.runningJobs.remove(STR_UNZIP_MAG);
                }
            }
        }

    }
}
