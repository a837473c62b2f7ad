/*
 * Shows one of five error screens, chosen by the integer in the "CODE" argument, by filling in a
 * shared layout's title, message, error code and two buttons. onCreateView creates the logger and
 * inflates the layout. onViewCreated then parses the code and sets the texts, visibility, focus,
 * margins and click handlers for that case. The exit button always ends the hosting activity
 * through exitApp. The extra button retries in a background task, opens a terms screen described
 * by a repository row, or opens Wi-Fi settings, and code 5 hides it. exitApp depends on logger, so
 * it works only after onCreateView has run.
 */
package uk.co.ixnera.templatewrapper;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.epg.AppLogger;
import app.epg.InfoRow;
import app.launch.MainActivityTask;
import programmes.ProgrammeRepository;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class ErrorFragment extends Fragment {
    /**
     * Set in onCreateView and read later by the click handlers and exitApp; it is null until the
     * view has been created.
     */
    public AppLogger logger;

    public static final int NONE = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new logger, bound to the hosting activity, is made each time the view is created.
        logger = new AppLogger(getActivity());
        logger.log(Log.DEBUG, "onCreate of Main Activity");
        return inflater.inflate(R.layout.fragment_error_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        String errorCode = bundle.getString("CODE");
        // The arguments must hold "CODE" as a decimal string; text such as "x" makes parseInt
        // throw NumberFormatException here, before any view is changed.
        int iErrorCode = Integer.parseInt(errorCode);
        TextView title = view.findViewById(R.id.textView_mainTitle);
        TextView message = view.findViewById(R.id.textView_message);
        TextView errCode = view.findViewById(R.id.textView_errorCode);
        Button extra = view.findViewById(R.id.button_Extra);
        Button exit = view.findViewById(R.id.button_exit);
        // This uses the same id as title, so both names refer to one view; it is made visible here
        // and hidden again only for code 5.
        TextView title2 = view.findViewById(R.id.textView_mainTitle);
        title2.setVisibility(View.VISIBLE);

        // This is set before the branch, so in every case the exit button finishes the activity,
        // whatever its label says.
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitApp(ErrorFragment.this);
            }
        });
        // The try-again button of codes 1 and 4.
        View.OnClickListener tryAgain = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast throws ClassCastException unless getActivity() returns a MainActivity, and
                // requireNonNull throws if it returns null.
                MainActivity mainActivity = (MainActivity) getActivity();
                Objects.requireNonNull(mainActivity);
                // Each click starts a new thread, so repeated clicks run several tasks at once.
                Thread retry = new Thread(new MainActivityTask(mainActivity, 1));
                retry.start();
            }
        };


        if (iErrorCode == 1) {
            // Connection could not be established properly
            message.setText("Unable to connect properly, sorry.");
            errCode.setText(getString(R.string.error_code, "FVP-300"));
            extra.setText(R.string.try_again);
            extra.setOnClickListener(tryAgain);
            exit.setText(R.string.exit);
            exit.requestFocus();


        } else if (iErrorCode == 2) {
            // Terms of use have not been accepted

            title.setText(R.string.accept_terms);
            message.setText("You need to accept the manufacturer's terms\nbefore you can use the Freeview Play services.");
            // INVISIBLE rather than GONE keeps the view's space, so the views around it stay where
            // the layout puts them.
            errCode.setVisibility(View.INVISIBLE);

            extra.setText(R.string.terms_and_conditions);
            exit.setText(R.string.cancel);

            extra.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    logger.log(Log.INFO, "ToU Screen has been loaded");
                    ProgrammeRepository programmeRepository = new ProgrammeRepository(logger);
                    List<InfoRow> infoRows = programmeRepository.getInfoRows();
                    HashMap<String, String> result = new HashMap<>();

                    String type = "";
                    InfoRow targetRow = null;
                    // Takes the first row whose channel is "FVP_TOU_MSG"; its title, description
                    // and time become the target package, the intent action and the MIME type.
                    for (InfoRow row : infoRows) {
                        if ("FVP_TOU_MSG".equals(row.channel)) {
                            targetRow = row;
                            break;
                        }
                    }
                    if (targetRow != null) {
                        result.put("Package", targetRow.title);
                        result.put("Action", targetRow.description);
                        type = targetRow.time;
                    } else {
                        // With no matching row, the package, action and type all stay empty
                        // strings.
                        result.put("Package", "");
                        result.put("Action", "");
                    }
                    result.put("Type", type);

                    String packageName = result.get("Package");
                    String action = result.get("Action");
                    String mode = result.get("Type");

                    Bundle data = new Bundle();
                    data.putString("StringsenderPackage", requireContext().getPackageName());
                    data.putString("requestingPackage", packageName);
                    data.putString("Request", "FVP_TOU_MSG");
                    data.putString("Mode", "TOU");
                    data.putString("Detail", null);
                    data.putString("Caller", null);

                    Intent intent = new Intent();
                    intent.setPackage(packageName);
                    intent.setType(mode);
                    intent.setAction(action);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtras(data);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No terms app answers the intent, for example with no FVP_TOU_MSG row.
                        logger.logThrowable(Log.ERROR, "ToU Screen could not be started", e);
                        return;
                    }
                    // This is reached only after a successful launch; the activity is finished,
                    // and exitApp then logs the exit and calls finish as well.
                    getActivity().finish();
                    exitApp(ErrorFragment.this);
                }
            });
            extra.requestFocus();

        } else if (iErrorCode == 3) {
            // No internet connection
            // Message
            message.setText("Please check your internet connection \nor try again later.");
            // Error code
            errCode.setText(getString(R.string.error_code, "FVP-200"));
            // Button
            extra.setText(R.string.network_setting);
            exit.setText(R.string.exit);
            extra.requestFocus();

            extra.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The settings screen is launched before the activity is finished, so it opens
                    // on top as the app closes.
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    exitApp(ErrorFragment.this);
                }
            });

        } else if (iErrorCode == 4) {
            // The request could not be verified
            // Message
            message.setText("Unable to verify the request, sorry.");
            // Error code
            errCode.setText(getString(R.string.error_code, "FVP-400"));
            // Button
            extra.setText(R.string.try_again);
            // This is the same listener object as code 1, so both codes retry in the same way.
            extra.setOnClickListener(tryAgain);
            exit.setText(R.string.exit);
            exit.requestFocus();

        } else if (iErrorCode == 5) {
            // The requested show is not available right now
            // Message
            title2.setVisibility(View.INVISIBLE);
            message.setText("Your show isn\u2019t available right now.\nWe\u2019re just checking for the latest programmes, so please try again in a moment.");
            // Error code
            errCode.setText(getString(R.string.error_code, "FVP-500"));
            // Button
            extra.setVisibility(View.INVISIBLE);
            exit.setText(R.string.BACK);
            // getDimension returns pixels already scaled for the display, as a float that the
            // casts below truncate.
            float newErrorCode = getResources().getDimension(R.dimen.errorCodeTotalTopMargin);
            float newMessage = getResources().getDimension(R.dimen.messageTotalTopMargin);

            // Set layout params: change the top margins of the message and the error code
            ConstraintLayout.LayoutParams messageLayoutParams = (ConstraintLayout.LayoutParams) message.getLayoutParams();
            messageLayoutParams.topMargin = (int) newMessage;
            ConstraintLayout.LayoutParams errorCodeLayoutParams = (ConstraintLayout.LayoutParams) errCode.getLayoutParams();
            // The error code gets only the difference of the two dimensions; for example, 120px
            // and 80px give a top margin of 40px.
            errorCodeLayoutParams.topMargin = (int) (newErrorCode - newMessage);
            // Anchor the exit button to textView4
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) exit.getLayoutParams();
            // Constraining both the start and the end to textView4, and the top to its bottom,
            // centres the exit button under that view; the params objects are changed in place.
            params.endToEnd = R.id.textView4;
            params.startToStart = R.id.textView4;
            params.topToBottom = R.id.textView4;
            exit.requestFocus();
        } else {
            // Any code outside 1 to 5, including 0, ends view creation with this exception.
            throw new IllegalArgumentException("Unknown error code");
        }
    }

    /**
     * Static so the click listeners can pass ErrorFragment.this. It needs logger, which is set in
     * onCreateView, and it calls finish on the value of getActivity().
     */
    public static void exitApp(ErrorFragment fragment) {
        // getActivity must still return an activity here, so this is for clicks while the fragment
        // is attached.
        fragment.logger.log(Log.INFO, "Exit Button has been pushed");
        fragment.getActivity().finish();
    }
}
