/*
 * Builds and shows Material snackbars through one stored Snackbar shared by the whole app. A make
 * call replaces the stored snackbar, and the chained setters change it only when one exists. show
 * and showDelayed then display it. On show, a dismiss callback clears the stored reference, except
 * after a consecutive dismissal, when a newer snackbar has taken the visible one's place and the
 * field already holds it. Calls must follow the order make, then setters, then show, because each
 * step reads the same static field.
 */
package com.eltelio.dnotes.clean.presentation.util.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.eltelio.dnotes.dialog.model.ResourceColor;
import com.eltelio.dnotes.dialog.model.UiResourceString;

import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class SnackbarManager {
    public static final SnackbarManager INSTANCE = new SnackbarManager();
    /**
     * Created on first use; a Handler built with no arguments binds to the looper of the thread
     * that first calls getHandler.
     */
    private static final kotlin.Lazy mainHandler = LazyKt.lazy(HandlerFactory.INSTANCE);
    /**
     * The snackbar the chained calls act on; it is null before any make call and after a
     * non-consecutive dismissal.
     */
    private static Snackbar snackbar;

    /**
     * Supplies the Handler for the lazy initializer of mainHandler.
     */
    static final class HandlerFactory extends kotlin.jvm.internal.Lambda<Handler> implements kotlin.jvm.functions.Function0<Handler> {
        public static final HandlerFactory INSTANCE = new HandlerFactory();

        HandlerFactory() {
            super(0);
        }

        @Override
        public final Handler invoke() {
            return new Handler();
        }
    }

    /**
     * Registered by show so that the stored snackbar is dropped once it is dismissed.
     */
    static final class SnackbarClearAction extends kotlin.jvm.internal.Lambda<Unit> implements Function1<Integer, Unit> {
        public static final SnackbarClearAction INSTANCE = new SnackbarClearAction();

        SnackbarClearAction() {
            super(1);
        }

        @Override
        public Unit invoke(Integer event) {
            onDismissed(event.intValue());
            return Unit.INSTANCE;
        }

        // Drops the stored snackbar unless it was dismissed as consecutive
        public final void onDismissed(int event) {
            // A consecutive dismissal means a newer snackbar is being shown and the field already
            // holds it, so clearing the field here would lose the new one.
            if (event != BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_CONSECUTIVE) {
                SnackbarManager.INSTANCE.setSnackbar(null);
            }
        }
    }

    private SnackbarManager() {
    }

    private final void clearSnackbarOnDismiss() {
        setOnDismissed(SnackbarClearAction.INSTANCE);
    }

    private final Handler getHandler() {
        return (Handler) mainHandler.getValue();
    }

    /**
     * Default-argument bridge: when bit 4 of mask is set, duration falls back to SHORT before the
     * snackbar is built.
     */
    public static SnackbarManager makeWithResId$default(SnackbarManager snackbarManager, View view, int messageRes, SnackbarDuration duration, int mask, Object marker) {
        if ((mask & 4) != 0) {
            duration = SnackbarDuration.SHORT;
        }
        return snackbarManager.makeWithResId(view, messageRes, duration);
    }

    private final SnackbarManager setAction(String text, Function1<? super View, Unit> onClicked) {
        Snackbar current = snackbar;
        if (current != null) {
            // A null onClicked passes a null listener to Snackbar.setAction.
            current.setAction(text, onClicked != null ? new ActionClickListener(onClicked) : null);
        }
        return this;
    }

    public final void dismiss() {
        Snackbar current = snackbar;
        if (current != null) {
            current.dismiss();
        }
    }

    public final SnackbarManager makeWithResId(View view, int messageRes, SnackbarDuration duration) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(duration, "duration");
        snackbar = Snackbar.make(view, messageRes, duration.getLength());
        return this;
    }

    /**
     * The message must resolve to text or IllegalStateException is thrown. The action text and its
     * colour are applied only when present and resolvable, and onActionClicked is wired up only if
     * the action text resolves.
     */
    public final SnackbarManager makeWithModel(View view, SnackbarModel model, Function1<? super View, Unit> onActionClicked) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(onActionClicked, "onActionClicked");
        UiResourceString message = model.getMessage();
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "view.context");
        String messageText = message.resolve(context);
        if (messageText == null) {
            throw new IllegalStateException("Snackbar message required");
        }
        snackbar = Snackbar.make(view, messageText, model.getDuration().getLength());
        UiResourceString actionText = model.getActionText();
        if (actionText != null) {
            Context actionContext = view.getContext();
            Intrinsics.checkNotNullExpressionValue(actionContext, "view.context");
            String actionString = actionText.resolve(actionContext);
            if (actionString != null) {
                INSTANCE.setAction(actionString, onActionClicked);
            }
        }
        ResourceColor actionTextColor = model.getActionTextColor();
        if (actionTextColor != null) {
            Context colorContext = view.getContext();
            Intrinsics.checkNotNullExpressionValue(colorContext, "view.context");
            Number color = actionTextColor.resolve(colorContext);
            if (color != null) {
                INSTANCE.setActionTextColor(color.intValue());
            }
        }
        // Swipe behaviour and gesture inset come from the model on every build; a model made with
        // a short constructor gives swipeable true and the inset not ignored.
        setIsSwipeable(model.isSwipeable());
        Snackbar current = snackbar;
        if (current != null) {
            current.setGestureInsetBottomIgnored(model.isIgnoreGestureBottomInset());
        }
        return this;
    }

    public final SnackbarManager makeWithText(View view, String message, SnackbarDuration duration) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(duration, "duration");
        snackbar = Snackbar.make(view, message, duration.getLength());
        return this;
    }

    /**
     * Looks the action label up through the snackbar's own context; with no stored snackbar it
     * returns without reading the resource.
     */
    public final SnackbarManager setActionResource(int actionRes, Function1<? super View, Unit> onClicked) {
        Context context;
        Intrinsics.checkNotNullParameter(onClicked, "onClicked");
        Snackbar current = snackbar;
        if (!(current == null || (context = current.getContext()) == null)) {
            Intrinsics.checkNotNullExpressionValue(context, "snackbar?.context ?: return this");
            String string = context.getString(actionRes);
            Intrinsics.checkNotNullExpressionValue(string, "context.getString(actionRes)");
            setAction(string, onClicked);
        }
        return this;
    }

    public final SnackbarManager setActionTextColor(int color) {
        Snackbar current = snackbar;
        if (current != null) {
            current.setActionTextColor(color);
        }
        return this;
    }

    public final SnackbarManager setAnchorView(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        Snackbar current = snackbar;
        if (current != null) {
            current.setAnchorView(view);
        }
        return this;
    }

    /**
     * Replaces the snackbar's behaviour with one whose swipe check returns the fixed flag, so
     * false keeps the user from swiping the snackbar away.
     */
    public final SnackbarManager setIsSwipeable(final boolean swipeable) {
        Snackbar current = snackbar;
        if (current != null) {
            current.setBehavior(new BaseTransientBottomBar.Behavior() {
                @Override
                public boolean canSwipeDismissView(View child) {
                    Intrinsics.checkNotNullParameter(child, "child");
                    return swipeable;
                }
            });
        }
        return this;
    }

    /**
     * Each call adds a new DismissCallback, and that callback removes itself after it fires.
     */
    public final SnackbarManager setOnDismissed(Function1<? super Integer, Unit> onDismiss) {
        Intrinsics.checkNotNullParameter(onDismiss, "onDismiss");
        Snackbar current = snackbar;
        if (current != null) {
            current.addCallback(new DismissCallback(onDismiss));
        }
        return this;
    }

    private final void setSnackbar(Snackbar newSnackbar) {
        snackbar = newSnackbar;
    }

    public final void show() {
        // Attaches the clearing callback first and then shows; with no stored snackbar, the
        // callback step finds nothing to attach to and nothing is shown.
        clearSnackbarOnDismiss();
        Snackbar current = snackbar;
        if (current != null) {
            current.show();
        }
    }

    public final void showDelayed(long delayMs) {
        // Nothing is built here: a make call must have stored a snackbar by the time the runnable
        // runs after delayMs.
        getHandler().postDelayed(ShowRunnable.INSTANCE, delayMs);
    }

    // The names the list screens call for the members above.

    /**
     * Bit 4 of mask marks duration as omitted, so it falls back to SnackbarDuration.SHORT. The
     * message is shown at once.
     */
    public static SnackbarManager show$default(SnackbarManager snackbarManager, View view, int messageRes, SnackbarDuration duration, int mask, Object marker) {
        // A null duration is also treated as omitted.
        if ((mask & 4) != 0 || duration == null) {
            duration = SnackbarDuration.SHORT;
        }
        snackbarManager.makeWithResId(view, messageRes, duration).show();
        return snackbarManager;
    }

    /**
     * Alias for makeWithResId; it builds and stores the snackbar without showing it.
     */
    public final SnackbarManager make(View view, int messageRes, SnackbarDuration duration) {
        return makeWithResId(view, messageRes, duration);
    }

    /**
     * Like make, this only builds and stores the snackbar; the caller still has to call show.
     */
    public final SnackbarManager showResId(View view, int messageRes, SnackbarDuration duration) {
        return makeWithResId(view, messageRes, duration);
    }

    /**
     * Builds from a plain string without showing it.
     */
    public final SnackbarManager showMessage(View view, String message, SnackbarDuration duration) {
        return makeWithText(view, message, duration);
    }

    public final SnackbarManager setAction(int actionRes, Function1<? super View, Unit> onClicked) {
        return setActionResource(actionRes, onClicked);
    }

    /**
     * Alias for setOnDismissed; the function receives the Snackbar dismiss event code.
     */
    public final SnackbarManager addCallback(Function1<? super Integer, Unit> onDismiss) {
        return setOnDismissed(onDismiss);
    }

    public final SnackbarManager setBackgroundColor(int color) {
        Snackbar current = snackbar;
        if (current != null) {
            // Colours the snackbar's root view directly.
            current.getView().setBackgroundColor(color);
        }
        return this;
    }

    public final void vibrate() {
        vibrateFor(100L);
    }

    /** A short haptic cue alongside the current snackbar. */
    public final void vibrateFor(long durationMs) {
        // Without a stored snackbar there is no context from which to reach the vibrator service,
        // so nothing happens.
        Snackbar current = snackbar;
        if (current == null) {
            return;
        }
        android.os.Vibrator vibrator = (android.os.Vibrator) current.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Skips devices whose vibrator service is missing or that report no vibrator.
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(durationMs);
        }
    }

    /**
     * Bridges a Kotlin function to Snackbar.Callback, passing it the dismiss event code boxed as
     * an Integer.
     */
    public static final class DismissCallback extends Snackbar.Callback {
        private final Function1 onDismiss;

        DismissCallback(Function1 onDismiss) {
            this.onDismiss = onDismiss;
        }

        @Override
        public void onDismissed(Snackbar snackbar, int event) {
            super.onDismissed(snackbar, event);
            this.onDismiss.invoke(Integer.valueOf(event));
            if (snackbar != null) {
                // Removing itself keeps this callback from firing again if the same snackbar is
                // dismissed later.
                snackbar.removeCallback(this);
            }
        }
    }

    /**
     * Shared runnable posted by showDelayed; it shows whatever snackbar is stored when it runs,
     * not the one stored when it was posted.
     */
    public static final class ShowRunnable implements Runnable {
        public static final ShowRunnable INSTANCE = new ShowRunnable();

        @Override
        public final void run() {
            SnackbarManager.INSTANCE.show();
        }
    }
}
