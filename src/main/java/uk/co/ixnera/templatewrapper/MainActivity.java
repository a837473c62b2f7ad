/*
 * Decides where a launch of the app goes. onCreate sets up the AppLogger in log and starts a
 * MainActivityTask thread. handleLaunch uses that logger to check that the device is accepted and
 * the terms of use are agreed, classifies the incoming intent into a request code and checks the
 * network. It then either forwards an explicit intent, built from a matching info row, and
 * finishes, or asks ErrorPageNavigator for an error page numbered by the outcome. State passes
 * through locals and the navigator's logger, which carries the activity and the context.
 */
package uk.co.ixnera.templatewrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import channels.ChannelRepository;
import channels.ChannelService;
import channels.ProgramRepository;
import channels.RemoteServiceGetMdsAddressAdapter;

import app.epg.AppLogger;
import app.epg.InfoRow;
import app.epg.ServiceResult;

import app.launch.MainActivityTask;

import app.mds.remote.IMdsRemote;

import module.AppContextModule;

import programmes.ProgrammeRepository;

import app.tvchannels.RemoteServiceClient;
import app.tvchannels.ServiceCallAdapter;
import app.tvchannels.TermsOfUseChecker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MainActivity extends FragmentActivity {
    /**
     * Set in onCreate before the launch thread starts. handleLaunch takes its context for the
     * repositories and navigator.
     */
    public AppLogger log;

    /**
     * Ends in one of three ways: it starts another activity and finishes, it shows an error page
     * through showErrorPage, or it returns with only a log line. The resultCode values set below
     * decide which.
     */
    public static void handleLaunch(MainActivity mainActivity) {
        AppLogger appLogger = mainActivity.log;
        ChannelRepository channelRepository = new ChannelRepository(appLogger.context);
        ChannelService channelService = new ChannelService(appLogger.context, channelRepository, new ProgramRepository(appLogger.context));
        ErrorPageNavigator errorPageNavigator = new ErrorPageNavigator(appLogger, channelService);
        // The navigator's logger is used from here on, and it also supplies the activity and
        // context for reading the intent and checking the network.
        AppLogger navigatorLogger = errorPageNavigator.logger;
        // 1: ready, -2: not a Freeview Play device, -3: terms of use not accepted
        int result = 0;
        // An exception anywhere in these checks leaves result at 0. That later falls to the
        // "Remove channel" branch and returns without an error page.
        try {
            String board = Build.BOARD;
            String brand = Build.BRAND;
            String device = Build.DEVICE;
            String product = Build.PRODUCT;
            boolean isFreeviewDevice = false;
            // Emulator and ADT-3 developer boxes are accepted without the system feature
            if (board.equals("goldfish_x86") && brand.equals("google") && device.equals("generic_x86") && product.equals("sdk_google_atv_x86")) {
                isFreeviewDevice = true;
            } else {
                if (board.equals("deadpool") && brand.equals("ADT-3") && device.equals("adt3") && product.equals("adt3")) {
                    isFreeviewDevice = true;
                }
                // Reached only when the ADT-3 test failed; the emulator branch skips the feature
                // lookup.
                if (!isFreeviewDevice) {
                    isFreeviewDevice = appLogger.context.getPackageManager().hasSystemFeature("freeview.software.androidtv");
                }
            }
            navigatorLogger.log(Log.INFO, String.format("Freeview feature:%s", Boolean.valueOf(isFreeviewDevice)));
            if (!isFreeviewDevice) {
                result = -2;
            } else {
                boolean touAccepted = new TermsOfUseChecker(navigatorLogger).isTouAccepted();
                navigatorLogger.log(Log.INFO, String.format("TOU Acceptance:%s", Boolean.valueOf(touAccepted)));
                if (!touAccepted) {
                    result = -3;
                } else {
                    // Version compatibility is logged as true without a test, so passing both
                    // earlier checks always yields result 1.
                    navigatorLogger.log(Log.INFO, String.format("Version Compatibility:%s", Boolean.TRUE));
                    result = 1;
                }
            }
        } catch (Exception e) {
        }
        int resultCode;
        if (result == 1) {
            Intent intent = errorPageNavigator.logger.activity.getIntent();
            // Default when the intent is null. It starts with FVP_ERROR_CODE_, so it maps to
            // resultCode 4 if the network gate below passes.
            String intentCode = "FVP_ERROR_CODE_001";
            if (intent == null) {
                errorPageNavigator.logger.log(Log.ERROR, String.format("handleIntent Message:%s", "Intent is null"));
            } else {
                String intentType = intent.getType();
                Bundle extras = intent.getExtras();
                // A typeless intent is a plain launch. Outside the OnNow app it becomes a play
                // request. Inside it, it becomes a channel scan when no DTT channels exist,
                // otherwise the current EPG.
                if (intentType == null) {
                    if (!errorPageNavigator.isOnNowApp()) {
                        intentCode = "FVP_AIT_URL_PLY";
                    } else {
                        errorPageNavigator.logger.log(Log.INFO, "OnNow Application Banner");
                        intentCode = !errorPageNavigator.hasDttChannels() ? "FVP_CHN_SCN_SCN" : "FVP_EPG_REQ_CUR";
                    }
                } else if (intentType.equals("ply/request")) {
                    if (extras != null) {
                        // A true CHANNEL_isChannel goes to the channel branch; false or absent
                        // falls to the program checks.
                        if (!extras.getBoolean("CHANNEL_isChannel", false)) {
                            errorPageNavigator.logger.log(Log.INFO, "handleIntent Message:has channel extra, Intent is not a channel");
                            // An absent CONTENT_isProgram key and one set to false both end as
                            // FVP_ERROR_CODE_003.
                            if (!intent.hasExtra("CONTENT_isProgram")) {
                                errorPageNavigator.logger.log(Log.INFO, "handleIntent Message:has program extra, Intent is not a program and channel");
                                errorPageNavigator.logger.log(Log.ERROR, "handleIntent Message:has extra, but is not a program or channel, not supported");
                                intentCode = "FVP_ERROR_CODE_003";
                            } else if (extras.getBoolean("CONTENT_isProgram", false)) {
                                errorPageNavigator.logger.log(Log.INFO, String.format("handleIntent Message:%s", "Intent is a program"));
                                // In the OnNow app a program is shown live by channel, and its
                                // ChannelId extra is read later for FVP_LIV_REQ_LCN.
                                if (errorPageNavigator.isOnNowApp()) {
                                    intentCode = "FVP_LIV_REQ_LCN";
                                } else {
                                    // A missing end-of-availability defaults to Long.MIN_VALUE,
                                    // which is never after now, so it counts as expired. An end at
                                    // 1000 with now at 2000 also gives EXPIRED_CONTENT, while an
                                    // end an hour ahead gives FVP_AIT_URL_CNT.
                                    intentCode = extras.getLong("CONTENT_OnDemand_End_Of_Availability", Long.MIN_VALUE) <= System.currentTimeMillis() ? "EXPIRED_CONTENT" : "FVP_AIT_URL_CNT";
                                }
                            } else {
                                errorPageNavigator.logger.log(Log.INFO, "handleIntent Message:has program extra, Intent is not a program, check channel");
                                errorPageNavigator.logger.log(Log.ERROR, "handleIntent Message:has extra, but is not a program or channel, not supported");
                                intentCode = "FVP_ERROR_CODE_003";
                            }
                        } else {
                            errorPageNavigator.logger.log(Log.INFO, String.format("handleIntent Message:%s", "Intent is a channel"));
                            // Channel intents route exactly as typeless ones do.
                            if (!errorPageNavigator.isOnNowApp()) {
                                intentCode = "FVP_AIT_URL_PLY";
                            } else {
                                errorPageNavigator.logger.log(Log.INFO, "OnNow Program channel");
                                intentCode = !errorPageNavigator.hasDttChannels() ? "FVP_CHN_SCN_SCN" : "FVP_EPG_REQ_CUR";
                            }
                        }
                    } else {
                        errorPageNavigator.logger.log(Log.ERROR, "handleIntent Message:Intent does not have extras");
                        // A ply/request without extras still goes ahead as a play request.
                        intentCode = "FVP_AIT_URL_PLY";
                    }
                } else {
                    errorPageNavigator.logger.log(Log.ERROR, String.format("handleIntent Message: intentType:%s does not support", intentType));
                    // Any other MIME type is rejected with FVP_ERROR_CODE_006.
                    intentCode = "FVP_ERROR_CODE_006";
                }
            }
            errorPageNavigator.logger.log(Log.INFO, String.format("handleIntent, intentCode:%s", intentCode));
            AppLogger networkLogger = errorPageNavigator.logger;
            Context context = errorPageNavigator.logger.context;
            // 3 stands unless the gate below passes, so it marks a missing network outside the
            // OnNow app.
            resultCode = 3;
            boolean networkAvailable = false;
            // A null context or ConnectivityManager leaves networkAvailable false.
            if (context != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    // Since API 29, only cellular, Wi-Fi and Ethernet transports count as
                    // available.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                        networkAvailable = networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
                    } else {
                        try {
                            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                            // An exception from the older lookup is logged and leaves
                            // networkAvailable false.
                            networkAvailable = activeNetworkInfo != null && activeNetworkInfo.isConnected();
                        } catch (Exception e) {
                            networkLogger.log(Log.WARN, "get activeNetworkInfo: " + e.getMessage());
                        }
                    }
                }
            } else {
                networkLogger.log(Log.WARN, "Context is null");
            }
            if (!networkAvailable) {
                networkLogger.log(Log.INFO, "FvpNetworkAvailability Network is available : FALSE ");
            }
            boolean notInternetAvailable = !networkAvailable;
            errorPageNavigator.logger.log(Log.INFO, String.format("isNotInternetAvailable:%s", Boolean.valueOf(notInternetAvailable)));
            // The OnNow app goes ahead without a network; any other launch needs one.
            if (errorPageNavigator.isOnNowApp() || !notInternetAvailable) {
                // Expired content is passed to handleExpiredContent and then also shown as error
                // page 5.
                if (intentCode.equals("EXPIRED_CONTENT")) {
                    AppContextModule.handleExpiredContent(errorPageNavigator.logger);
                    resultCode = 5;
                } else {
                    // Example: FVP_ERROR_CODE_003 gives 4, while FVP_EPG_REQ_CUR gives 0 and goes
                    // on to be forwarded.
                    resultCode = intentCode.startsWith("FVP_ERROR_CODE_") ? 4 : 0;
                }
            }
            if (resultCode == 0) {
                // Collects Request, Mode, Detail and Caller for the code. The non-error codes the
                // classification above can produce are FVP_AIT_URL_PLY, FVP_AIT_URL_CNT,
                // FVP_CHN_SCN_SCN, FVP_EPG_REQ_CUR and FVP_LIV_REQ_LCN.
                HashMap map = new HashMap();
                String caller = errorPageNavigator.channelService.getCaller();
                errorPageNavigator.logger.log(Log.INFO, String.format("handleIntent,getIntentData intentCode:%s", intentCode));
                String detail = null;
                boolean requestFound = true;
                if ("FVP_AIT_URL_PLY".equals(intentCode)) {
                    try {
                        RemoteServiceClient remoteServiceClient = new RemoteServiceClient(context);
                        // Takes the ServiceResult value from the service reached through the
                        // MDS_REMOTE_SERVICE_CONNECT intent. Any failure leaves detail null, which
                        // blocks forwarding below and leads to error page 1.
                        detail = ((ServiceResult) remoteServiceClient.callService(IMdsRemote.class, new Intent("uk.co.ixnera.action.MDS_REMOTE_SERVICE_CONNECT").setPackage("uk.co.ixnera.mdsclient"), RemoteServiceGetMdsAddressAdapter.INSTANCE, new ServiceCallAdapter(caller, 2))).value;
                    } catch (Exception e) {
                    }
                    map.put("Request", "FVP_AIT_URL");
                    map.put("Mode", "PLY");
                } else if ("FVP_AIT_URL_CNT".equals(intentCode)) {
                    map.put("Request", "FVP_AIT_URL");
                    map.put("Mode", "CNT");
                    // Extras are non-null here, since this code is only set on the path that
                    // checked them. A missing CONTENT_CONTENT_URL gives a null Detail, which is
                    // still forwarded.
                    detail = errorPageNavigator.logger.activity.getIntent().getExtras().getString("CONTENT_CONTENT_URL");
                } else if ("FVP_AIT_URL_RST".equals(intentCode)) {
                    map.put("Request", "FVP_AIT_URL");
                    map.put("Mode", "RST");
                } else if ("FVP_AIT_URL_SRV".equals(intentCode)) {
                    map.put("Request", "FVP_AIT_URL");
                    map.put("Mode", "SRV");
                } else if ("FVP_TOU_MSG_TOU".equals(intentCode)) {
                    map.put("Request", "FVP_TOU_MSG");
                    map.put("Mode", null);
                } else if ("FVP_CHN_SCN_SCN".equals(intentCode)) {
                    map.put("Request", "FVP_CHN_SCN");
                    map.put("Mode", null);
                } else if ("FVP_EPG_REQ_LCN".equals(intentCode)) {
                    map.put("Request", "FVP_EPG_REQ");
                    map.put("Mode", "LCN");
                    detail = "Channel_ID";
                } else if ("FVP_EPG_REQ_CUR".equals(intentCode)) {
                    map.put("Request", "FVP_EPG_REQ");
                    map.put("Mode", "CUR");
                } else if ("FVP_EPG_REQ_FST".equals(intentCode)) {
                    map.put("Request", "FVP_EPG_REQ");
                    map.put("Mode", "FST");
                } else if ("FVP_LIV_REQ_LCN".equals(intentCode)) {
                    // Same guarantee as above: this code comes only from the program path with
                    // extras present.
                    detail = errorPageNavigator.logger.activity.getIntent().getExtras().getString("ChannelId");
                    map.put("Request", "FVP_LIV_REQ");
                    map.put("Mode", "LCN");
                } else if ("FVP_LIV_REQ_CUR".equals(intentCode)) {
                    map.put("Request", "FVP_LIV_REQ");
                    map.put("Mode", "CUR");
                } else if ("FVP_LIV_REQ_FST".equals(intentCode)) {
                    map.put("Request", "FVP_LIV_REQ");
                    map.put("Mode", "FST");
                } else {
                    errorPageNavigator.logger.log(Log.ERROR, String.format("handleIntent,getIntentData intentCode:%s", intentCode));
                    // With no match, Request is never put, so the row lookup below finds nothing
                    // and the launch intent gets an empty package, action and type.
                    requestFound = false;
                }
                // Detail and Caller are stored even when null.
                if (requestFound) {
                    map.put("Detail", detail);
                    map.put("Caller", caller);
                }
                String request = (String) map.get("Request");
                String mode = (String) map.get("Mode");
                String requestDetail = (String) map.get("Detail");
                String requestCaller = (String) map.get("Caller");
                errorPageNavigator.logger.log(Log.INFO, String.format("handleIntent,Request:%s, Mode:%s, Detail:%s, Caller:%s", request, mode, requestDetail, requestCaller));
                // Each InfoRow maps a request name in channel to a target: title is the package,
                // description the action and time the MIME type.
                List rows = new ProgrammeRepository(errorPageNavigator.logger).getInfoRows();
                HashMap map2 = new HashMap();
                Iterator it = rows.iterator();
                String targetType;
                // Look up the target package, action and type for the request
                while (true) {
                    if (!it.hasNext()) {
                        // No matching row gives empty strings rather than nulls, so the launch
                        // intent below is still built.
                        map2.put("Package", "");
                        map2.put("Action", "");
                        targetType = "";
                        break;
                    }
                    InfoRow infoRow = (InfoRow) it.next();
                    // The first row whose channel equals request wins, and a null request matches
                    // none.
                    if (request != null && request.equals(infoRow.channel)) {
                        map2.put("Package", infoRow.title);
                        map2.put("Action", infoRow.description);
                        targetType = infoRow.time;
                        break;
                    }
                }
                map2.put("Type", targetType);
                String receivePackage = (String) map2.get("Package");
                String receiveAction = (String) map2.get("Action");
                String receiveType = (String) map2.get("Type");
                errorPageNavigator.logger.log(Log.INFO, String.format("receivePackage:%s", receivePackage));
                errorPageNavigator.logger.log(Log.INFO, String.format("receiveAction:%s", receiveAction));
                errorPageNavigator.logger.log(Log.INFO, String.format("receiveType:%s", receiveType));
                errorPageNavigator.logger.log(Log.INFO, String.format("handleIntent,receivePackage:%s, receiveAction:%s, receiveType:%s", receivePackage, receiveAction, receiveType));
                String packageName = errorPageNavigator.logger.context.getPackageName();
                // Same map entry as receivePackage, so requestingPackage always equals the target
                // package.
                String requestingPackage = (String) map2.get("Package");
                Intent launchIntent = new Intent();
                Bundle bundle = new Bundle();
                launchIntent.setPackage(receivePackage);
                launchIntent.setAction(receiveAction);
                launchIntent.setType(receiveType);
                // NEW_TASK starts the target in its own task, and this activity finishes right
                // after.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The StringsenderPackage key carries this app's own package name to the receiver.
                bundle.putString("StringsenderPackage", packageName);
                bundle.putString("requestingPackage", requestingPackage);
                bundle.putString("Request", request);
                bundle.putString("Mode", mode);
                bundle.putString("Detail", requestDetail);
                bundle.putString("Caller", requestCaller);
                launchIntent.putExtras(bundle);
                // A play request is only forwarded when a content URL was obtained
                if (!"FVP_AIT_URL_PLY".equals(intentCode) || launchIntent.getExtras().getString("Detail") != null
                        && !launchIntent.getExtras().getString("Detail").equals("")) {
                    try {
                        Activity activity = errorPageNavigator.logger.activity;
                        activity.startActivity(launchIntent);
                        // Finishes after a successful start. A failed start is logged and shows
                        // error page 1.
                        activity.finish();
                        // Returning here skips showErrorPage.
                        return;
                    } catch (Exception e) {
                        errorPageNavigator.logger.logThrowable(Log.ERROR, "handleIntent, start failed", e);
                    }
                }
                // Reached for a PLY request that lacked a URL or a request that could not be started.
                resultCode = 1;
            }
        } else {
            // Page 2 is shown only for the terms-of-use case; the other failures return before
            // showErrorPage.
            resultCode = 2;
            if (result == -3) {
                errorPageNavigator.logger.log(Log.INFO, String.format("Term of use windows activity"));
            } else {
                // -2, and the 0 left by an exception, both end the launch with only a log line.
                if (result == -2) {
                    errorPageNavigator.logger.log(Log.ERROR, String.format("This is not a Freeview Play device"));
                } else {
                    errorPageNavigator.logger.log(Log.ERROR, "Remove channel and try to hide");
                }
                return;
            }
        }
        // Page numbers: 1 failed forward, 2 terms not accepted, 3 no network outside OnNow, 4 an
        // error code, 5 expired content.
        errorPageNavigator.showErrorPage(resultCode);
    }

    @Override
    public void onCreate(Bundle bundle) {
        AppLogger appLogger = new AppLogger(this);
        this.log = appLogger;
        appLogger.log(Log.DEBUG, "onCreate of Main Activity");
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        // The launch work runs off the main thread. log was assigned above, before start, so the
        // new thread sees it.
        new Thread(new MainActivityTask(this, 0)).start();
    }
}
