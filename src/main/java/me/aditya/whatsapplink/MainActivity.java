/*
 * Scrapes group invite links from several web pages in a background task, lists them, and opens a
 * tapped link in the browser at the cost of one point. The points are kept as a string under
 * "counter" in private preferences. They start at 15, drop by one per opened link, and a completed
 * rewarded video sets them back to 15. arrayList holds every scraped link and is never emptied
 * after the fetch; searchResults is the adapter's list, rebuilt from it by the filter box. An
 * interstitial ad is shown each time one finishes loading, which can happen at start, after the
 * user leaves the app through it, and on back press.
 */
package me.aditya.whatsapplink;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MainActivity extends AppCompatActivity {
    ListView lv;
    private InterstitialAd mInterstitialAd;
    /**
     * Both lists stay unset or empty until the background fetch finishes; the click and filter
     * listeners read them afterwards.
     */
    ArrayList<LinkHolder> arrayList, searchResults;
    MyAdapter adapter;
    EditText filterB;
    TextView counterTV;

    SharedPreferences prefData;
    final String MYPREF = "USERLEARNED";
    ProgressDialog pd;
    String counter, firstTime;
    private RewardedVideoAd mAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        lv = findViewById(R.id.listV);
        // This preference file holds the point counter and the first_time flag.
        prefData = getSharedPreferences(MYPREF, MODE_PRIVATE);
        counterTV = findViewById(R.id.ctrTV);
        filterB = findViewById(R.id.filterBox);
        pd = new ProgressDialog(this);
        arrayList = new ArrayList<>();

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("INTERSTITIAL_AD_UNIT_ID");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mAd = MobileAds.getRewardedVideoAdInstance(this);
        mAd.setRewardedVideoAdListener(new listener());


        // Because onAdLoaded calls show, every loadAd call on this ad in the class ends with the
        // ad on screen once it arrives.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mInterstitialAd.show();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                // Requests a fresh ad after the user leaves through the current one; by the
                // onAdLoaded handler above, it is shown as soon as it loads.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });

        // On first launch the counter is seeded with 15 and the flag cleared, and commit writes
        // both synchronously before the label is set. Later launches only display the stored
        // value.
        if (prefData.getBoolean("first_time", true)) {
            SharedPreferences.Editor editor = prefData.edit();
            editor.putString("counter", "15");
            editor.putBoolean("first_time", false);
            editor.commit();
            counterTV.setText("15");
        } else {

            counterTV.setText(prefData.getString("counter", "15"));
        }


        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The counter is stored as text, so it is parsed on each tap; "15" is the fallback
                // if the key is absent.
                int ctr = Integer.parseInt(prefData.getString("counter", "15"));
                // With no points left, the tap opens the reward dialog instead of the link, and
                // nothing is decremented.
                if (ctr == 0) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // If no video is ready this only starts loading; the rewarded
                                    // listener shows it when onRewardedVideoAdLoaded fires, so the
                                    // user need not tap Sure again.
                                    if (!mAd.isLoaded()) {
                                        mAd.loadAd("REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
                                    } else {
                                        mAd.show();

                                    }

                                    break;

                                // Later just closes the dialog; the counter stays at 0, so the
                                // next tap shows the dialog again.
                                case DialogInterface.BUTTON_NEGATIVE:
                                    break;
                            }
                        }
                    };
                    AlertDialog.Builder ab = new AlertDialog.Builder(MainActivity.this)
                            .setMessage("You have consumed all points now watch the complete video to earn more points !")
                            .setPositiveButton("Sure", dialogClickListener)
                            .setNegativeButton("Later", dialogClickListener);
                    ab.show();
                } else {

                    // position indexes searchResults, the adapter's list, not arrayList, because
                    // the filter may have hidden entries; with two rows left after filtering,
                    // position 1 is the second match.
                    Uri linkUri = Uri.parse(searchResults.get(position).getLink().trim());
                    // Links without an http or https scheme, including relative hrefs with no
                    // scheme, are ignored and cost no point, since this return comes before the
                    // decrement.
                    if (!isWebLink(linkUri)) {
                        return;
                    }
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, linkUri);
                    startActivity(myIntent);
                    // A point is spent only after the browser intent has been started; for example
                    // 15 becomes 14, which is saved with apply and shown in the label.
                    --ctr;
                    SharedPreferences.Editor editor = prefData.edit();
                    editor.putString("counter", "" + ctr);
                    editor.apply();
                    counterTV.setText("" + ctr);

                }

            }
        });

        // The scraping runs off the main thread, and onPostExecute runs back on it, so the
        // ListView and adapter are only touched once every site has been tried.
        new AsyncTask<Void, Void, Void>() {
            // Set when a site could not be fetched.
            boolean failed;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pd.setMessage("wait");
                pd.show();
            }

            @Override
            protected Void doInBackground(Void... params) {

                // keep invite links whose text is a group name rather than the link itself
                try {
                    // Each site has its own try block, so an IOException skips only that site.
                    // The links of the other sites are still shown, and the user is told.
                    Document d7 = Jsoup.connect("https://www.trickscity.com/whatsapp-groups-link/").timeout(10 * 1000).get();
                    Elements elements7 = d7.select("li a");

                    for (Element e : elements7) {
                        String link = e.attr("href");
                        // Both tests are case-sensitive substring checks, so an href containing
                        // "Chat" only in capitals is not taken.
                        if (link.contains("chat")) {
                            if (!e.text().contains("chat")) {
                                arrayList.add(new LinkHolder(e.text(), link));
                            }
                        }


                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    failed = true;
                }
                try {
                    Document d6 = Jsoup.connect("http://www.wpgroups.tk/2017/10/99-new-whatsapp-group-link-adult-and.html").timeout(10 * 1000).get();
                    // This page and the next two are searched across every anchor rather than
                    // through a narrower selector.
                    Elements elements6 = d6.select("a");

                    for (Element e : elements6) {
                        String link = e.attr("href");
                        if (link.contains("chat")) {
                            if (!e.text().contains("chat")) {
                                arrayList.add(new LinkHolder(e.text(), link));
                            }
                        }


                    }


                } catch (IOException e) {
                    e.printStackTrace();
                    failed = true;
                }
                try {
                    Document d5 = Jsoup.connect("http://www.wpgroups.tk/2017/10/the-world-best-whatsapp-group-invite.html").timeout(10 * 1000).get();
                    Elements elements5 = d5.select("a");

                    for (Element e : elements5) {
                        String link = e.attr("href");
                        if (link.contains("chat")) {
                            if (!e.text().contains("chat")) {
                                arrayList.add(new LinkHolder(e.text(), link));
                            }
                        }


                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    failed = true;
                }
                try {
                    Document d4 = Jsoup.connect("https://verifiedloot.com/2017/10/whatsapp-groups-invite-links-collection.html").timeout(10 * 1000).get();
                    Elements elements4 = d4.select("a");

                    for (Element e : elements4) {
                        String link = e.attr("href");
                        if (link.contains("chat")) {
                            if (!e.text().contains("chat")) {
                                arrayList.add(new LinkHolder(e.text(), link));
                            }
                        }


                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    failed = true;
                }
                try {
                    Document d2 = Jsoup.connect("http://hindiblogstar.com/join-whatsapp-group-link-2017/").timeout(10 * 1000).get();
                    // Only anchors inside paragraphs are taken from this page.
                    Elements elements2 = d2.select("p a");

                    for (Element e : elements2) {
                        String link = e.attr("href");
                        if (link.contains("chat")) {
                            if (!e.text().contains("chat")) {
                                arrayList.add(new LinkHolder(e.text(), link));
                            }
                        }


                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    failed = true;
                }
                try {
                    Document d3 = Jsoup.connect("http://topbestlist.in/whatsapp-groups-link.html").timeout(10 * 1000).get();
                    // Only anchors in list items of unordered lists are taken from this page.
                    Elements elements3 = d3.select("ul li a");

                    for (Element e : elements3) {
                        String link = e.attr("href");
                        if (link.contains("chat")) {
                            if (!e.text().contains("chat")) {
                                arrayList.add(new LinkHolder(e.text(), link));
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    failed = true;
                }
                try {
                    Document d1 = Jsoup.connect("https://www.tricksbystg.org/whatsapp-groups-link-collection-100-groups/").timeout(10 * 1000).get();
                    // As with the first site, only anchors inside list items are taken.
                    Elements elements1 = d1.select("li a");

                    for (Element e : elements1) {
                        String link = e.attr("href");
                        if (link.contains("chat")) {
                            if (!e.text().contains("chat")) {
                                // A link that appears on more than one page is added once per
                                // page; the results are not deduplicated.
                                arrayList.add(new LinkHolder(e.text(), link));
                            }
                        }


                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    failed = true;
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                pd.dismiss();
                // Copying keeps arrayList as the full set, because the filter clears and refills
                // searchResults in place.
                searchResults = new ArrayList<>(arrayList);
                adapter = new MyAdapter(MainActivity.this, searchResults);
                // Creating the adapter here is what lets the filter listener run past its null
                // check.
                lv.setAdapter(adapter);
                // One toast covers any number of failed sites, and the links that did load are
                // still listed.
                if (failed) {
                    Toast.makeText(MainActivity.this, "Some sites could not be loaded", Toast.LENGTH_SHORT).show();
                }

            }
        }.execute();


        filterB.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Until the fetch has listed the links there is nothing to filter.
                if (adapter == null) {
                    return;
                }
                String searchString = filterB.getText().toString();
                int textLength = searchString.length();
                // The list is cleared and refilled in place because the adapter holds this same
                // list object; notifyDataSetChanged then redraws it.
                searchResults.clear();

                for (int i = 0; i < arrayList.size(); i++) {
                    String WATitle = arrayList.get(i).getTitle();

                    // This is a case-insensitive prefix match on the title: "fun" keeps "Funny
                    // Jokes" but not "Daily Fun". An empty box keeps every link, since every title
                    // starts with the empty prefix. Titles shorter than the typed text are
                    // skipped.
                    if (textLength <= WATitle.length()) {
                        if (searchString.equalsIgnoreCase(WATitle.substring(0, textLength)))
                            searchResults.add(arrayList.get(i));
                    }
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    /**
     * A relative link has a null scheme, and equalsIgnoreCase(null) is false, so it is rejected
     * too.
     */
    private static boolean isWebLink(Uri uri) {
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Loading here ends with the interstitial being shown when it arrives, through the
        // onAdLoaded handler.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Receives the rewarded video events; only the loaded and rewarded callbacks act, and the rest
     * are left empty.
     */
    class listener implements RewardedVideoAdListener {
        public void onRewardedVideoAdLoaded() {
            // Shows the video as soon as a load started from the Sure button completes.
            if (mAd.isLoaded()) {
                mAd.show();
            }
        }

        public void onRewardedVideoAdOpened() {
        }

        public void onRewardedVideoStarted() {
        }

        public void onRewardedVideoAdClosed() {
        }

        /**
         * Sets the counter to 15 regardless of its current value, and updates both the stored
         * preference and the label so they agree.
         */
        public void onRewarded(RewardItem rewardItem) {
            SharedPreferences.Editor editor = prefData.edit();
            editor.putString("counter", "15");
            editor.apply();
            Toast.makeText(MainActivity.this, "Congrats you earned 15 points...", Toast.LENGTH_SHORT).show();
            counterTV.setText("15");
        }

        public void onRewardedVideoAdLeftApplication() {
        }

        /**
         * A failed load shows nothing; tapping Sure again finds no loaded video and starts a new
         * load.
         */
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
        }
    }
}
