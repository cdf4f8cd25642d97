/*
 * Shows a PIN entry bottom sheet in one of three modes: checking the current PIN, setting a new
 * one, or removing it. show builds the sheet from a custom layout, and setupContent wires the
 * title, length counter, input, optional fingerprint reader and action button; submit then decides
 * the outcome. A correct PIN or fingerprint reports null to the callback, a new PIN is reported as
 * typed, and in both cases the sheet is dismissed. Fingerprint listening pauses and resumes with
 * the activity lifecycle and is torn down on dismissal, after which the optional dismiss action
 * runs.
 */
package com.eltelio.dnotes.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.google.android.material.button.MaterialButton;
import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.dialogs.sheet.SheetBuilder2;
import com.eltelio.dnotes.dialogs.sheet.SheetView;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.ButtonContrastKt;
import com.eltelio.dnotes.util.fingerprint.FingerprintAuthenticator;
import com.eltelio.dnotes.util.fingerprint.FingerprintCipherProvider;
import com.eltelio.dnotes.util.fingerprint.FingerprintCryptoManager;
import com.eltelio.dnotes.util.fingerprint.FingerprintUiHelper;
import com.eltelio.dnotes.util.fingerprint.PasswordHasher;

import java.util.Objects;

public class PincodeSheet {

    private final PincodeState state;
    /**
     * Holds either the PIN itself or a hash of it; matches tells the two apart by length.
     */
    private final String expectedPincode;
    private final PincodeCallback callback;
    /**
     * Both length limits come from integer resources read once in the constructor.
     */
    private final int minLength;
    private final int maxLength;
    private TextView counterText;
    private EditText pincodeInput;
    private MaterialButton positiveButton;
    private ImageView fingerprintIcon;
    /**
     * Set when the activity pauses during fingerprint listening, so that listening restarts only
     * on a resume that follows such a pause.
     */
    private boolean awaitingResume;
    private Runnable dismissAction;
    private FingerprintAuthenticator fingerprintHandler;
    private LifecycleEventObserver lifecycleObserver;

    public PincodeSheet(Context context,
                        PincodeState initialState,
                        String currentPincodeHash,
                        PincodeCallback pincodeCallback) {
        state = initialState;
        expectedPincode = currentPincodeHash;
        callback = pincodeCallback;
        maxLength = context.getResources().getInteger(R.integer.default_pincode_max_length);
        minLength = context.getResources().getInteger(R.integer.default_pincode_min_length);
    }

    private LifecycleEventObserver createLifecycleObserver(FingerprintCipherProvider fingerprintCipherProvider) {
        return (source, event) -> {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            }
            FingerprintAuthenticator fingerprintAuthenticator = fingerprintHandler;
            if (fingerprintAuthenticator == null || fingerprintCipherProvider == null) {
                return;
            }

            if (event == Lifecycle.Event.ON_PAUSE) {
                fingerprintAuthenticator.stopListening();
                awaitingResume = true;
                return;
            }
            if (event != Lifecycle.Event.ON_RESUME || !awaitingResume) {
                return;
            }

            // Resuming builds a new CryptoObject from the provider's cipher; requireNonNull fails
            // if the provider has no cipher.
            fingerprintAuthenticator.startListening(
                    new FingerprintManagerCompat.CryptoObject(
                            Objects.requireNonNull(fingerprintCipherProvider.getCipher())));
            awaitingResume = false;
        };
    }

    /**
     * Maps the mode to its title string; an unhandled state throws IllegalStateException, as
     * submit does.
     */
    private String titleFor(FragmentActivity activity) {
        int titleRes;
        switch (state) {
            case EXISTING_PIN:
                titleRes = R.string.md_enter_current_pincode;
                break;
            case NEW_PIN:
                titleRes = R.string.md_enter_new_pincode;
                break;
            case REMOVE_PIN:
                titleRes = R.string.md_remove_pincode;
                break;
            default:
                throw new IllegalStateException("Unknown pincode state: " + state);
        }
        return activity.getString(titleRes);
    }

    private void setupContent(FragmentActivity activity, SheetView sheet) {
        // Without a custom view the sheet cannot work, so the fallback throws.
        sheet.getCustomView().ifPresentOrElse(view -> {
            TextView titleView = view.findViewById(R.id.text_bottom_sheet_title);
            titleView.setText(titleFor(activity));

            // Assigned before the input is set up, because the text watcher writes to the counter
            // on every change.
            counterText = view.findViewById(R.id.text_pincode_length);

            // Order matters: setupFingerprint assigns fingerprintIcon, which the focus check below
            // reads. positiveButton is assigned after the watcher is added but before any text can
            // change.
            setupPincodeInput(sheet, view);
            setupFingerprint(activity, sheet, view);
            setupPositiveButton(activity, sheet, view);

            // The input gets focus in NEW_PIN and REMOVE_PIN modes. In EXISTING_PIN mode it gets
            // focus only while the fingerprint icon is INVISIBLE; setupFingerprint makes the icon
            // VISIBLE once listening starts.
            if (state == PincodeState.NEW_PIN || state == PincodeState.REMOVE_PIN
                    || fingerprintIcon.getVisibility() == ImageView.INVISIBLE) {
                pincodeInput.requestFocus();
            }
        }, ThrowingRunnable.INSTANCE);
    }

    private void setupFingerprint(FragmentActivity activity, SheetView sheet, View view) {
        fingerprintIcon = view.findViewById(R.id.image_fingerprint);
        FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(activity);
        // Fingerprint is offered only when checking the current PIN on Android M or later, with
        // hardware present and at least one fingerprint enrolled; otherwise the icon keeps its
        // layout visibility.
        if (state != PincodeState.EXISTING_PIN
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || !fingerprintManager.hasEnrolledFingerprints()
                || !fingerprintManager.isHardwareDetected()) {
            return;
        }
        try {
            // The cipher is initialized before its CryptoObject is built. The same provider later
            // supplies fresh CryptoObjects to the lifecycle observer.
            FingerprintCipherProvider fingerprintCipherProvider = new FingerprintCryptoManager();
            fingerprintCipherProvider.initCipher();
            FingerprintManagerCompat.CryptoObject cryptoObject =
                    new FingerprintManagerCompat.CryptoObject(fingerprintCipherProvider.getCipher());
            fingerprintHandler = new FingerprintUiHelper(
                    fingerprintManager,
                    fingerprintIcon,
                    new FingerprintAuthenticator.FingerprintCallback() {
                        @Override
                        public void onFingerprintFailure() {
                            // NO-OP.
                        }

                        @Override
                        public void onFingerprintSuccess() {
                            // A fingerprint match counts as a correct PIN, so the callback gets
                            // null, just as in submit.
                            callback.onPincodeEntered(null);
                            if (sheet.getDialog() != null) {
                                sheet.getDialog().dismiss();
                            }
                        }
                    });
            fingerprintHandler.startListening(cryptoObject);
            // The observer is registered only after listening has started, and the dismiss
            // listener in show removes it.
            lifecycleObserver = createLifecycleObserver(fingerprintCipherProvider);
            activity.getLifecycle().addObserver(lifecycleObserver);
            fingerprintIcon.setVisibility(View.VISIBLE);
        } catch (Exception exception) {
            // A failure during setup is logged, and the sheet carries on with PIN entry.
            AppLog.logException("PincodeSheet",
                    "Could complete fingerprint authentication initialization", exception);
        }
    }

    private void setupPincodeInput(SheetView sheet, View view) {
        pincodeInput = view.findViewById(R.id.edit_pincode_input);
        pincodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Nothing to do.
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Nothing to do.
            }

            @SuppressLint("DefaultLocale")
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // For example, with a maxLength of 8 and three characters typed, the counter reads
                // 3 / 8.
                counterText.setText(String.format("%d / %d", charSequence.length(), maxLength));
                if (charSequence.length() >= minLength) {
                    positiveButton.setVisibility(View.VISIBLE);
                    // In EXISTING_PIN mode, every change that leaves the text at or above
                    // minLength is checked with dismiss false, so a wrong attempt keeps the typed
                    // text in place. REMOVE_PIN waits for the button.
                    if (state.equals(PincodeState.EXISTING_PIN)) {
                        // Got enough characters, try to submit.
                        PincodeSheet.this.submit(sheet, charSequence.toString(), false);
                    }
                } else {
                    positiveButton.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void setupPositiveButton(FragmentActivity activity, SheetView sheet, View view) {
        positiveButton = view.findViewById(R.id.button_positive_action);
        ButtonContrastKt.applyContrastingTextColor(positiveButton);
        // A button press submits with dismiss true, so a wrong PIN clears the input and briefly
        // hides the sheet.
        positiveButton.setOnClickListener(button -> submit(sheet, pincodeInput.getText().toString(), true));
        switch (state) {
            case NEW_PIN:
                positiveButton.setText(activity.getString(R.string.md_set));
                break;
            case REMOVE_PIN:
                positiveButton.setText(activity.getString(R.string.md_remove));
                break;
            default:
                // Do nothing, show the default button text.
        }
    }

    private boolean matches(String enteredString) {
        // A stored value longer than maxLength is treated as a hash and checked with
        // PasswordHasher; a value of maxLength characters or fewer is compared as plain text.
        return expectedPincode.length() > maxLength
                ? PasswordHasher.verifyPassword(enteredString, expectedPincode)
                : expectedPincode.equals(enteredString);
    }

    private void showDelayed(SheetView sheet) {
        // The no-argument Handler posts to the calling thread's looper; the dialog is shown again
        // 100 milliseconds later if it still exists.
        new Handler().postDelayed(() -> {
            if (sheet.getDialog() != null) {
                sheet.getDialog().show();
            }
        }, 100);
    }

    private void submit(SheetView sheet, String enteredString, boolean dismiss) {
        switch (state) {
            case EXISTING_PIN:
            case REMOVE_PIN:
                // Checking and removing both need the current PIN; a match reports null rather
                // than the typed text.
                if (matches(enteredString)) {
                    callback.onPincodeEntered(null);
                    if (sheet.getDialog() != null) {
                        sheet.getDialog().dismiss();
                    }
                } else if (dismiss) {
                    // A wrong PIN from the button clears the input, hides the dialog and shows it
                    // again after the delay; a wrong automatic check does nothing.
                    pincodeInput.setText("");
                    if (sheet.getDialog() != null) {
                        sheet.getDialog().hide();
                    }
                    showDelayed(sheet);
                }
                break;
            case NEW_PIN:
                // A new PIN is accepted as typed, with no comparison, and the caller receives the
                // raw string.
                callback.onPincodeEntered(enteredString);
                if (sheet.getDialog() != null) {
                    sheet.getDialog().dismiss();
                }
                break;
            default:
                throw new IllegalStateException("Unknown pincode state: " + state);
        }
    }

    public void show(final FragmentActivity activity) {
        SheetBuilder2 builder = new SheetBuilder2(activity);
        builder.withCustomLayout(R.layout.sheet_pincode);
        builder.withExpanded(true);
        // Dismissal stops fingerprint listening and unregisters the lifecycle observer before the
        // caller's dismiss action runs.
        builder.withDismissListener(confirmed -> {
            if (fingerprintHandler != null) {
                fingerprintHandler.stopListening();
                if (lifecycleObserver != null) {
                    activity.getLifecycle().removeObserver(lifecycleObserver);
                }
            }
            if (dismissAction != null) {
                dismissAction.run();
            }
        });
        SheetView dialog = builder.build();
        // Content is wired after build, because the custom view comes from the built sheet, and
        // before show.
        setupContent(activity, dialog);
        dialog.show("sheet_pincode");
    }

    public PincodeSheet setDismissAction(Runnable dismissAction) {
        this.dismissAction = dismissAction;
        return this;
    }

    public enum PincodeState {
        EXISTING_PIN,
        NEW_PIN,
        REMOVE_PIN
    }

    public interface PincodeCallback {
        void onPincodeEntered(String pincode);
    }
}
