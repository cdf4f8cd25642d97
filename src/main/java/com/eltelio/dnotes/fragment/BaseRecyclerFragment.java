/*
 * Builds the shared note list screen. It inflates a themed layout and sets up a staggered-grid
 * RecyclerView backed by a NoteListAdapter, with a swipe handler attached. Subclasses supply a
 * tag, a self reference and a SQL selection, and they answer the LoaderCallbacks that fill the
 * adapter, which restartLoader re-runs. Swipes and subclass clicks both write
 * mCurrentFocusedNoteId, which the swipe task and the editor launch then read. The pro flag is
 * seeded from MainActivity and kept current by EventBus events received between onStart and
 * onStop.
 */
package com.eltelio.dnotes.fragment;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.MainActivity;
import com.eltelio.dnotes.analytics.ActivityFirebaseManager;
import com.eltelio.dnotes.analytics.AnalyticsManager;
import com.eltelio.dnotes.async.BackgroundRunner;
import com.eltelio.dnotes.clean.presentation.util.SettingsPreferences;
import com.eltelio.dnotes.clean.presentation.util.SettingsRetriever;
import com.eltelio.dnotes.clean.presentation.util.SwipeActionHandler;
import com.eltelio.dnotes.clean.presentation.util.ViewUtils;
import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.db.UserConfigTableHelper;
import com.eltelio.dnotes.dialog.PincodeSheet;
import com.eltelio.dnotes.event.PurchasesUpdatedEvent;
import com.eltelio.dnotes.features.main.list.adapter.NoteListAdapter;
import com.eltelio.dnotes.intent.AppNavigator;
import com.eltelio.dnotes.model.Note;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.TypefaceProvider;
import com.eltelio.dnotes.util.prefs.PreferenceStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base class that any fragment can extend that displays a list of notes. The actual implementation
 * of displaying notes is deferred to sub-classes.
 */
public abstract class BaseRecyclerFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String LOG = BaseRecyclerFragment.class.getSimpleName();

    /**
     * The app-wide default bus. Registration is paired in onStart and onStop, so purchase events
     * only arrive while the fragment is started.
     */
    protected final EventBus mEventBus = EventBus.getDefault();

    protected View mView;
    protected PreferenceStore mPrefs;
    protected SettingsRetriever mSettingsRetriever;
    protected TypefaceProvider mTypefaceHelper;
    protected MainActivity mMainActivity;
    protected RecyclerView mRecyclerViewNotes;
    protected NoteListAdapter mAdapterNotes;
    /**
     * Id of the note last swiped here or clicked in a subclass. onExistingNoteClick and
     * openEditorActivityForExistingNote read it.
     */
    protected int mCurrentFocusedNoteId;
    protected CoordinatorLayout mCoordinatorLayout;
    /**
     * Stays 0 until a subclass sets it from a finished cursor.
     */
    protected int mNoteCount = 0;
    /**
     * Seeded from MainActivity.isPro() in initBaseVariables and overwritten by
     * handleProPurchasedEvent. Each swipe passes the value it holds at that moment to
     * SwipeActionHandler.
     */
    protected boolean mIsProPurchased = false;

    // Tag to identify each fragment
    private String mFragmentTag;

    protected BaseRecyclerFragment mFragment;
    protected AnalyticsManager mFirebaseManager;

    /**
     * Both empty-state views are looked up on the activity, not on this fragment's view.
     */
    protected TextView mEmptyTextView;
    protected ImageView mEmptyImageView;

    /**
     * Kept as a field so setSwipeDirections can change the allowed swipe directions after the
     * helper is attached.
     */
    private ItemTouchHelper.SimpleCallback mItemSwipedCallback;

    /**
     * Initialize the fragment
     *
     * @param inflater  the layout inflater
     * @param container the parent view group that will contain this fragment
     * @return an instance of the View class for this fragment
     */
    protected View inflateFragment(LayoutInflater inflater, ViewGroup container) {
        // Inflate the layout for this fragment
        mView = getThemedView(R.layout.fragment_note_recycler, inflater, container);
        // Must run after mView is assigned, because it looks up the recycler and coordinator views
        // inside it.
        initBaseVariables();
        // Without this, subclasses' onCreateOptionsMenu would not be called.
        setHasOptionsMenu(true);
        return mView;
    }

    protected abstract BaseRecyclerFragment getFragment();

    protected abstract String getFragmentTag();

    protected abstract String getNoteSelection();

    /**
     * cloneInContext applies the chosen theme to the inflated views. attachToRoot is false so the
     * fragment machinery can add the returned view itself.
     */
    private View getThemedView(int layout, LayoutInflater inflater, ViewGroup container) {
        return inflater.cloneInContext(getThemeWrapper()).inflate(layout, container, false);
    }

    private Context getThemeWrapper() {
        Context themeWrapper;

        // Light and dark are checked in turn. Any other setting falls through to the AMOLED style.
        if (ViewUtils.isLightTheme(requireContext())) {
            themeWrapper = new ContextThemeWrapper(getActivity(), R.style.DNotes_LightTheme);
        } else if (ViewUtils.isDarkTheme(requireContext())) {
            themeWrapper = new ContextThemeWrapper(getActivity(), R.style.DNotes_DarkTheme);
        } else {
            themeWrapper = new ContextThemeWrapper(getActivity(), R.style.DNotes_AmoledTheme);
        }

        return themeWrapper;
    }

    /**
     * Initializes the variables needed in the fragment.
     */
    private void initBaseVariables() {
        // Throws ClassCastException if the host activity is not a MainActivity.
        mMainActivity = (MainActivity) getActivity();
        // Both subclass hooks are called during view creation, so they cannot depend on state set
        // later in the lifecycle.
        mFragmentTag = getFragmentTag();
        mFragment = getFragment();
        mPrefs = PreferenceStore.getInstance(requireContext());
        mSettingsRetriever = new SettingsPreferences(requireContext(), mPrefs);
        mFirebaseManager = new ActivityFirebaseManager(requireContext());
        mTypefaceHelper = new TypefaceProvider(requireContext(), mPrefs);
        mIsProPurchased = mMainActivity.isPro();
        // initRecyclerView reads mSettingsRetriever and mTypefaceHelper, so those are created
        // first. initSwipeCallback needs mRecyclerViewNotes, so it runs second.
        initRecyclerView();
        initSwipeCallback();

        mCoordinatorLayout = mView.findViewById(R.id.layout_coordinator_fragment_list);
        mEmptyImageView = requireActivity().findViewById(R.id.image_empty);
        mEmptyTextView = requireActivity().findViewById(R.id.text_empty);
    }

    private void initRecyclerView() {
        mRecyclerViewNotes = mView.findViewById(R.id.recycler_view_main_notes);

        // Span count is 1 when the linear setting is on, giving a single-column list. Otherwise it
        // comes from the recycler_view_note_columns integer resource.
        StaggeredGridLayoutManager layoutManagerRecyclerViewNotes =
                new StaggeredGridLayoutManager(
                        mSettingsRetriever.isNoteViewLinear()
                                ? 1
                                : getResources().getInteger(R.integer.recycler_view_note_columns),
                        StaggeredGridLayoutManager.VERTICAL);

        mRecyclerViewNotes.setLayoutManager(layoutManagerRecyclerViewNotes);
        mAdapterNotes = new NoteListAdapter(requireContext(), mSettingsRetriever, mTypefaceHelper);
        mRecyclerViewNotes.setAdapter(mAdapterNotes);
        // Keeps up to 20 off-screen item views ready before they are recycled.
        mRecyclerViewNotes.setItemViewCacheSize(20);
        mRecyclerViewNotes.setDrawingCacheEnabled(true);
        mRecyclerViewNotes.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    }

    private void initSwipeCallback() {
        // Drag flags of 0 disable reordering. Both horizontal swipes are allowed until
        // setSwipeDirections narrows them.
        mItemSwipedCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(
                    RecyclerView recyclerView,
                    RecyclerView.ViewHolder viewHolder,
                    RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                AppLog.trace(LOG, "onSwiped()");
                // The adapter position is captured once and reused both for the id lookup and for
                // the later row redraw.
                final int notePosition = viewHolder.getAdapterPosition();
                mCurrentFocusedNoteId = (int) mAdapterNotes.getItemId(notePosition);
                AppLog.debug(LOG, "Swiped note ID: " + mCurrentFocusedNoteId);
                AppLog.debug(LOG, "Swiped note position: " + notePosition);

                // run() reads a local copy of the ID, so later swipes or clicks that reassign the
                // field don't change which note this task looks up.
                final int swipedNoteId = mCurrentFocusedNoteId;
                // run() loads the note by id from the database. handle() receives that Note and
                // passes it, with the swipe direction, to a SwipeActionHandler.
                BackgroundRunner.runInBackground(
                        requireActivity(),
                        new BackgroundRunner.BackgroundTask<Note>() {
                            @Override
                            public void handle(Note note) {
                                // The handler is given the pro flag and settings as they stand
                                // now, plus a callback that redraws the swiped row.
                                new SwipeActionHandler(
                                        mMainActivity,
                                        note,
                                        mFragmentTag,
                                        mIsProPurchased,
                                        mSettingsRetriever,
                                        () -> {
                                            // Redraws the row at the position captured when the
                                            // swipe happened, not at a position looked up again
                                            // later.
                                            mAdapterNotes.notifyItemChanged(notePosition);
                                            return null;
                                        })
                                                .onSwiped(direction);
                            }

                            @Override
                            public Note run() {
                                return NoteTableHelper.getNoteById(
                                        requireContext(), swipedNoteId);
                            }
                        });
            }

            @Override
            public void onChildDraw(
                    Canvas canvas,
                    RecyclerView recyclerView,
                    RecyclerView.ViewHolder viewHolder,
                    float dX,
                    float dY,
                    int actionState,
                    boolean isCurrentlyActive) {
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    float width = viewHolder.itemView.getWidth();
                    // Fades the row as it slides. For example, with width 1000 and dX 500, alpha
                    // is 1.1 − 0.5 = 0.6. At a full-width swipe alpha is 0.1, so the row never
                    // becomes fully transparent.
                    float alpha = 1.1f - Math.abs(dX) / width;
                    viewHolder.itemView.setAlpha(alpha);
                    // Swipes are translated by hand here. Every other action state gets the
                    // default drawing from super.
                    viewHolder.itemView.setTranslationX(dX);
                } else {
                    super.onChildDraw(
                            canvas,
                            recyclerView,
                            viewHolder,
                            dX,
                            dY,
                            actionState,
                            isCurrentlyActive);
                }
            }
        };

        new ItemTouchHelper(mItemSwipedCallback).attachToRecyclerView(mRecyclerViewNotes);
    }

    /**
     * Open editor activity when the note is preexisting.
     */
    private void openEditorActivityForExistingNote() {
        // Request code 1 is the same one CategoryRecyclerFragment uses for new notes.
        requireActivity()
                .startActivityForResult(
                        AppNavigator.createEditNoteIntent(
                                requireContext(), mCurrentFocusedNoteId, null),
                        1);
    }

    protected void onExistingNoteClick() {
        // Check for lock
        if (NoteTableHelper.isNoteLocked(requireContext(), mCurrentFocusedNoteId)) {
            new PincodeSheet(
                            requireContext(),
                            PincodeSheet.PincodeState.EXISTING_PIN,
                            UserConfigTableHelper.getPincode(requireContext()),
                            pincode -> openEditorActivityForExistingNote())
                    .show(requireActivity());
        } else {
            openEditorActivityForExistingNote();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mEventBus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        mEventBus.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleProPurchasedEvent(PurchasesUpdatedEvent event) {
        // The event's flag replaces the cached value, so the next swipe sees the new purchase
        // state.
        mIsProPurchased = event.getFlag();
    }

    public void restartLoader() {
        AppLog.trace(mFragmentTag, "restartLoader()");
        mAdapterNotes.refreshSettings();
        // Settings are refreshed before the reload so the adapter binds the new cursor with
        // current settings. Loader id 0 matches the id subclasses pass to initLoader.
        getLoaderManager().restartLoader(0, null, this);
    }

    protected void setSwipeDirections(int swipeDirectionResId) {
        SwipeActionHandler.applySwipeDirections(mItemSwipedCallback, swipeDirectionResId);
    }

    public void setSwipeDirections() {
        // Applies the swipe action stored in settings to the already-attached callback.
        setSwipeDirections(mSettingsRetriever.getSwipeAction());
    }
}
