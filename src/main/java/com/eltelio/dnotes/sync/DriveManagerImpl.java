/*
 * Connects to Google Drive for backup sync. It signs the user in through Google Sign-In, builds an
 * authorized Drive client, and runs file operations on a background executor. Sign-in comes first:
 * startSignIn or signIn calls signInIfNeeded, which reuses the last account if it already holds
 * the required scopes; otherwise it either throws or launches the sign-in screen, whose result
 * arrives in onActivityResult. Each success path ends in initDriveService, which sets driveService
 * and signedIn and notifies the callback. Every file method wraps its request in Tasks.call on the
 * executor and reads the client through driveServiceOf, so a call made before sign-in yields a
 * failed Task.
 */
package com.eltelio.dnotes.sync;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.FileUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DriveManagerImpl implements DriveManager {
    private final Context context;
    /**
     * Receives the sign-in outcome: success from initDriveService and failure from
     * onActivityResult.
     */
    private final DriveManager.Callback callback;
    /**
     * Runs every Drive request. With the two-argument constructor this is a new single-thread
     * executor, so requests run one at a time in submission order.
     */
    private final ExecutorService executor;
    /**
     * Set only by initDriveService; until then driveServiceOf and queryFiles throw.
     */
    private Drive driveService;
    /**
     * Becomes true on the first successful sign-in, and nothing in this class sets it back to
     * false.
     */
    private boolean signedIn;
    /**
     * Holds the Drive file, Drive app-data and email scopes; hasScopes requires the last account
     * to hold all three.
     */
    private final List<Scope> scopes;

    public DriveManagerImpl(final Context mContext, DriveManager.Callback mCallback, ExecutorService mExecutor) {
        context = mContext;
        callback = mCallback;
        executor = mExecutor;
        scopes = kotlin.collections.CollectionsKt.listOf(new Scope[]{new Scope("https://www.googleapis.com/auth/drive.file"), new Scope("https://www.googleapis.com/auth/drive.appdata"), new Scope(com.google.android.gms.common.Scopes.EMAIL)});
    }

    public DriveManagerImpl(Context context, DriveManager.Callback callback) {
        // Passes mask 4, so the null executor is ignored and each instance gets its own new
        // single-thread executor.
        this(context, callback, null, 4, null);
    }

    // When bit 4 of the mask is set, a single-thread executor is used instead of the given one
    public DriveManagerImpl(Context context, DriveManager.Callback callback, ExecutorService executor, int defaultsMask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this(context, callback, (defaultsMask & 4) != 0 ? Executors.newSingleThreadExecutor() : executor);
    }

    /**
     * Static accessor the Callables use to reach driveService. It throws the
     * uninitialized-property exception when sign-in has not completed.
     */
    public static final Drive driveServiceOf(DriveManagerImpl manager) {
        Drive drive = manager.driveService;
        if (drive == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDriveService");
            throw null;
        }
        return drive;
    }

    /**
     * Runs one list request in the given spaces and returns a single page. The fields mask keeps
     * only each file's id, name, parents and creation time, plus the next page token. A null
     * query, page token or page size leaves that parameter unset, so the server default applies.
     * It runs synchronously, so it must run off the main thread, as it does inside listFiles.
     */
    private final FileList queryFiles(String spaces, String query, String pageToken, Integer pageSize) throws IOException {
        Drive drive = this.driveService;
        if (drive == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDriveService");
            throw null;
        }
        Drive.Files.List request = drive.files().list();
        request.setSpaces(spaces);
        request.setFields("nextPageToken, files(id, name, parents, createdTime)");
        if (query != null) {
            request.setQ(query);
        }

        if (pageToken != null) {
            request.setPageToken(pageToken);
        }

        if (pageSize != null) {
            request.setPageSize(pageSize);
        }

        FileList result = request.execute();
        Intrinsics.checkNotNullExpressionValue(result, "mDriveService.files().li\u2026      execute()\n        }");
        return result;
    }

    /**
     * Builds the Drive client from an OAuth2 credential for this account with the two Drive
     * scopes. The root URL comes from the system property dnotes.drive.root_url when that is set,
     * and otherwise is the standard Drive URL.
     */
    private final void initDriveService(GoogleSignInAccount account) {

        AppLog.logDebug("GoogleDriveManagerImpl", "Initializing google drive service");
        com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential credential = com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential.usingOAuth2(context, kotlin.collections.CollectionsKt.listOf(new String[]{"https://www.googleapis.com/auth/drive.file", "https://www.googleapis.com/auth/drive.appdata"}));
        Intrinsics.checkNotNullExpressionValue(credential, "credential");
        credential.setSelectedAccount(account.getAccount());
        Drive drive = (new Drive.Builder(new com.google.api.client.http.javanet.NetHttpTransport(), new com.google.api.client.json.gson.GsonFactory(), credential)).setRootUrl(System.getProperty("dnotes.drive.root_url", Drive.DEFAULT_ROOT_URL)).setApplicationName(this.context.getString(com.eltelio.dailynotes.R.string.app_name)).build();
        Intrinsics.checkNotNullExpressionValue(drive, "Drive.Builder(\n         \u2026string.app_name)).build()");
        this.driveService = drive;
        // signedIn and driveService are set before the callback fires, so the callback sees a
        // ready client.
        this.signedIn = true;
        this.callback.onSignInSucceeded();
        // The account id, display name and email address are written to the debug log.
        Object[] formatArgs = new Object[]{account.getId(), account.getDisplayName(), account.getEmail()};
        String format = "Successfully signed into account:\nID: %s\nDisplay name: %s\nEmail address: %s";
        String msg = String.format(format, Arrays.copyOf(formatArgs, formatArgs.length));
        Intrinsics.checkNotNullExpressionValue(msg, "java.lang.String.format(format, *args)");
        AppLog.logDebug("GoogleDriveManagerImpl", msg);
    }

    private final boolean isPlayServicesAvailable() {
        // 0 is the Play services success code; any other result counts as unavailable.
        boolean isAvailable = com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0;
        if (isAvailable) {
            AppLog.logDebug("GoogleDriveManagerImpl", "Google play services is available");
        } else {
            AppLog.logVerbose("GoogleDriveManagerImpl", "Google play services is not available");
        }

        return isAvailable;
    }

    /**
     * Missing Play services raises an IllegalStateException before any account check. If the last
     * account holds all required scopes it is used at once; otherwise signInAction decides what
     * happens.
     */
    private final void signInIfNeeded(final kotlin.jvm.functions.Function0 signInAction) {
        if (!isPlayServicesAvailable()) {
            throw new IllegalStateException("Google play services is not available");
        } else {
            if (hasScopes()) {
                AppLog.logDebug("GoogleDriveManagerImpl", "Using last signed in google account");
                GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(context);
                // If this lookup returns null, nothing is initialized and no callback runs.
                if (signInAccount != null) {

                    Intrinsics.checkNotNullExpressionValue(signInAccount, "signInAccount");
                    initDriveService(signInAccount);
                }
            } else {
                signInAction.invoke();
            }

        }
    }

    @Override
    public void signIn(final Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        AppLog.logDebug("GoogleDriveManagerImpl", "Signing into google account with activity...");
        // Launches the interactive sign-in screen, asking for both Drive scopes and the email
        // address, with request code 0, which onActivityResult checks for.
        final class RequestSignInAction extends Lambda implements kotlin.jvm.functions.Function0 {
            RequestSignInAction() {
                super(0);
            }

            private final void requestSignIn() {
                AppLog.logDebug("GoogleDriveManagerImpl", "Requesting new google account sign in");
                GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
                builder.requestScopes(new Scope("https://www.googleapis.com/auth/drive.file"), new Scope[]{new Scope("https://www.googleapis.com/auth/drive.appdata")});
                builder.requestEmail();
                GoogleSignInOptions signInOptions = builder.build();
                GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(DriveManagerImpl.this.context, signInOptions);
                Intrinsics.checkNotNullExpressionValue(googleSignInClient, "googleSignInClient");
                Intent intent = googleSignInClient.getSignInIntent();
                activity.startActivityForResult(intent, 0);
            }

            @Override
            public Object invoke() {
                this.requestSignIn();
                return Unit.INSTANCE;
            }


        }
        // If the last account already has the scopes, sign-in completes silently and the activity
        // is not used.
        signInIfNeeded((kotlin.jvm.functions.Function0)(new RequestSignInAction()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intrinsics.checkNotNullParameter(data, "data");
        com.google.android.gms.tasks.Task accountTask;
        boolean flag;
        // Only request code 0, the code signIn uses, is handled; other codes are ignored without
        // any callback.
        if (requestCode == 0) {
            // -1 is Activity.RESULT_OK; any other result code falls through to onSignInFailed.
            if (resultCode == -1) {
                accountTask = GoogleSignIn.getSignedInAccountFromIntent(data);
                Intrinsics.checkNotNullExpressionValue(accountTask, "getAccountTask");
                flag = accountTask.isSuccessful();
                if (flag) {
                    Object ob = accountTask.getResult();
                    Intrinsics.checkNotNull(ob);
                    Intrinsics.checkNotNullExpressionValue(ob, "getAccountTask.result!!");

                    this.initDriveService((GoogleSignInAccount)ob);
                    return;
                }

                // A cancelled task is not logged, but it is still reported as a failure below.
                flag = accountTask.isCanceled();
                if (!flag) {
                    AppLog.logException("GoogleDriveManagerImpl", "Could not sign into user's google account", accountTask.getException());
                }
            }

            // Reached for every request-code-0 result that did not initialize the client: a non-OK
            // result, a failed account task, or a cancelled one.
            this.callback.onSignInFailed();
        }

    }



    @Override
    public void startSignIn() {
        AppLog.logDebug("GoogleDriveManagerImpl", "Signing into google account...");
        // Silent sign-in only: if no last account has the required scopes, ThrowIfNotSignedIn
        // makes this throw an IllegalStateException instead of showing any UI.
        signInIfNeeded((kotlin.jvm.functions.Function0)ThrowIfNotSignedIn.INSTANCE);
    }


    @Override
    public com.google.android.gms.tasks.Task<File> createFolder(final String folderName, final String parentId) {
        Intrinsics.checkNotNullParameter(folderName, "folderName");
        // Creates a folder with the Drive folder MIME type. A null parentId leaves parents unset,
        // so Drive places the folder in the user's root.
        com.google.android.gms.tasks.Task task = com.google.android.gms.tasks.Tasks.call(this.executor, new Callable<File>() {
            @Override
            public final File call() throws IOException {
                Drive.Files files = driveServiceOf(DriveManagerImpl.this).files();
                File folder = (new File())
                        .setName(folderName)
                        .setMimeType("application/vnd.google-apps.folder");

                String parent;
                if ((parent = parentId) != null) {
                    folder.setParents(kotlin.collections.CollectionsKt.listOf(parent));
                }

                File created = files.create(folder)
                        .setFields("id, name, parents, createdTime")
                        .execute();

                return created;
            }
        });
        Intrinsics.checkNotNullExpressionValue(task, "Tasks.call(mExecutor, Ca\u2026    .execute()\n        })");
        return task;
    }

    @Override
    public com.google.android.gms.tasks.Task<String> readFileText(final String fileId) {
        Intrinsics.checkNotNullParameter(fileId, "fileId");
        // Downloads the file's content and reads it as text through FileUtils.readText. The stream
        // is closed on both paths; on failure, closeFinally attaches any close error as suppressed
        // to the original exception, which is then rethrown.
        com.google.android.gms.tasks.Task task = com.google.android.gms.tasks.Tasks.call(this.executor, new Callable<String>() {
            @Override
            public final String call() throws IOException {
                InputStream stream = driveServiceOf(DriveManagerImpl.this)
                        .files().get(fileId).executeMediaAsInputStream();
                String text;

                try {
                    text = FileUtils.readText(stream, true);
                } catch (Throwable error) {
                    try {
                        throw error;
                    } finally {
                        kotlin.io.CloseableKt.closeFinally(stream, error);
                    }
                }

                kotlin.io.CloseableKt.closeFinally(stream, null);
                return text;
            }
        });
        Intrinsics.checkNotNullExpressionValue(task, "Tasks.call(mExecutor, Ca\u2026\n            }\n        })");
        return task;
    }


    @Override
    public com.google.android.gms.tasks.Task<File> uploadFile(final String fileName, final String fileMimeType, final String parentId, final java.io.File source) {
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        Intrinsics.checkNotNullParameter(fileMimeType, "fileMimeType");
        Intrinsics.checkNotNullParameter(parentId, "parentId");
        Intrinsics.checkNotNullParameter(source, "source");
        // Uploads the local file's bytes under the given name, type and parent, streaming them
        // through FileContent.
        com.google.android.gms.tasks.Task task = com.google.android.gms.tasks.Tasks.call(this.executor, new Callable<File>() {
            @Override
            public final File call() throws IOException {
                File metadata = (new File())
                        .setName(fileName)
                        .setMimeType(fileMimeType)
                        .setParents(kotlin.collections.CollectionsKt.listOf(parentId));
                Drive drive = driveServiceOf(DriveManagerImpl.this);
                Drive.Files files = drive.files();

                com.google.api.client.http.FileContent content = new com.google.api.client.http.FileContent(fileMimeType, source);
                File created = files.create(metadata, content)
                        .setFields("id, name, parents, createdTime")
                        .execute();
                return created;
            }
        });
        Intrinsics.checkNotNullExpressionValue(task, "Tasks.call(mExecutor, Ca\u2026    .execute()\n        })");
        return task;
    }

    @Override
    public com.google.android.gms.tasks.Task<Unit> downloadFile(final String fileId, final java.io.File destination) {
        Intrinsics.checkNotNullParameter(fileId, "fileId");
        Intrinsics.checkNotNullParameter(destination, "destination");
        // Streams the file's content into destination. The output file is opened before the Drive
        // request, so it is created or emptied even if the request then fails; the stream is
        // closed on both paths.
        com.google.android.gms.tasks.Task task = com.google.android.gms.tasks.Tasks.call(this.executor, new Callable() {
            public final void downloadTo() throws IOException {
                FileOutputStream stream = new FileOutputStream(destination);

                try {
                    Drive drive = driveServiceOf(DriveManagerImpl.this);
                    Drive.Files files = drive.files();

                    String id = fileId;
                    Drive.Files.Get request = files.get(id);
                    request.executeMediaAndDownloadTo(stream);
                } catch (Throwable error) {
                    try {
                        throw error;
                    } finally {
                        kotlin.io.CloseableKt.closeFinally(stream, error);
                    }
                }

                kotlin.io.CloseableKt.closeFinally(stream, null);
            }

            @Override
            public Object call() throws IOException {
                this.downloadTo();
                return Unit.INSTANCE;
            }
        });
        Intrinsics.checkNotNullExpressionValue(task, "Tasks.call(mExecutor, Ca\u2026\n            }\n        })");
        return task;
    }

    @Override
    public boolean hasScopes() {
        // Returns true only when the last account's granted scopes contain every required scope;
        // no account, or no granted scopes, gives false.
        HashSet<Scope> requiredScopes = new HashSet<>(scopes);
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account != null) {
            Set grantedScopes = account.getGrantedScopes();
            if (grantedScopes != null) {
                return grantedScopes.containsAll(requiredScopes);
            }
        }
        return false;

    }

    @Override
    public com.google.android.gms.tasks.Task<FileList> listFiles(final String query, final String spaces) {
        // Gathers every page of results into one FileList by following nextPageToken until a page
        // has none. A null spaces argument means the app-data folder.
        com.google.android.gms.tasks.Task task = com.google.android.gms.tasks.Tasks.call(this.executor, new Callable<FileList>() {
            @Override
            public final FileList call() throws IOException {
                FileList allFiles = new FileList();
                String pageToken = null;

                while (true) {

                    String space = spaces;
                    if (space == null) {
                        space = "appDataFolder";
                    }

                    FileList page = DriveManagerImpl.this.queryFiles(space, query, pageToken, null);
                    List<File> collected = allFiles.getFiles();
                    // putAll copies this page's fields, including its file list, over the
                    // accumulated ones. When an earlier list existed, the list is rebuilt as the
                    // earlier files plus this page's; pages of 2 and 3 files give 5 in page order.
                    allFiles.putAll(page);
                    if (collected != null && page.getFiles() != null) {
                        collected = new ArrayList<>(collected);
                        collected.addAll(page.getFiles());
                        allFiles.setFiles(collected);
                    }
                    String nextPageToken = page.getNextPageToken();

                    if (nextPageToken == null) {
                        break;
                    }

                    pageToken = nextPageToken;
                }

                return allFiles;
            }
        });
        Intrinsics.checkNotNullExpressionValue(task, "Tasks.call(mExecutor, Ca\u2026\n            }\n        })");
        return task;
    }

    @Override
    public com.google.android.gms.tasks.Task<File> updateFile(final String fileId, final String payload) {
        Intrinsics.checkNotNullParameter(fileId, "fileId");
        Intrinsics.checkNotNullParameter(payload, "payload");
        // Replaces only the file's content, with the text sent as text/plain. The null metadata
        // leaves the name, parents and other properties unchanged.
        com.google.android.gms.tasks.Task task = com.google.android.gms.tasks.Tasks.call(this.executor, new Callable<File>() {
            @Override
            public final File call() throws IOException {
                com.google.api.client.http.ByteArrayContent content = com.google.api.client.http.ByteArrayContent.fromString("text/plain", payload);
                Drive drive = driveServiceOf(DriveManagerImpl.this);
                Drive.Files files = drive.files();
                String id = fileId;
                File file = null;

                Drive.Files.Update update = files.update(id, file, content);
                File updated = update.setFields("id, name, parents, createdTime").execute();
                return updated;
            }
        });
        Intrinsics.checkNotNullExpressionValue(task, "Tasks.call(mExecutor, Ca\u2026    .execute()\n        })");
        return task;
    }

    @Override
    public boolean isSignedIn() {
        // Reflects only this instance's sign-in: an account from a previous session counts as not
        // signed in until startSignIn or signIn succeeds.
        return signedIn;
    }

    @Override
    public boolean hasAccount() {
        // True for any remembered account, even one lacking the required scopes; hasScopes checks
        // those.
        return GoogleSignIn.getLastSignedInAccount(context) != null;
    }


    @Override
    public com.google.android.gms.tasks.Task<File> createFileWithText(final String fileName, final String fileMimeType, final String parentId, final String payload) {
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        Intrinsics.checkNotNullParameter(fileMimeType, "fileMimeType");
        Intrinsics.checkNotNullParameter(parentId, "parentId");
        Intrinsics.checkNotNullParameter(payload, "payload");
        ExecutorService executor = this.executor;
        // Works like uploadFile, but the content is the given string sent as text/plain, while the
        // metadata still carries fileMimeType.
        Callable<File> callable = new Callable<File>() {
            @Override
            public final File call() throws IOException {
                File metadata = (new File())
                        .setName(fileName)
                        .setMimeType(fileMimeType)
                        .setParents(kotlin.collections.CollectionsKt.listOf(parentId));
                Drive drive = driveServiceOf(DriveManagerImpl.this);
                Drive.Files files = drive.files();
                com.google.api.client.http.ByteArrayContent content = com.google.api.client.http.ByteArrayContent.fromString("text/plain", payload);
                File created = files.create(metadata, content)
                        .setFields("id, name, parents, createdTime")
                        .execute();
                return created;

            }
        };
        com.google.android.gms.tasks.Task task = com.google.android.gms.tasks.Tasks.call(executor, callable);
        Intrinsics.checkNotNullExpressionValue(task, "Tasks.call(mExecutor, Ca\u2026    .execute()\n        })");
        return task;
    }

    @Override
    public com.google.android.gms.tasks.Task<Void> deleteFile(final String fileId) {
        Intrinsics.checkNotNullParameter(fileId, "fileId");
        com.google.android.gms.tasks.Task task = com.google.android.gms.tasks.Tasks.call(this.executor, new Callable<Void>() {
            @Override
            public final Void call() throws IOException {
                // Drive's delete removes the file permanently rather than moving it to trash; the
                // Task completes with null.
                driveServiceOf(DriveManagerImpl.this).files().delete(fileId).execute();
                return null;
            }
        });
        Intrinsics.checkNotNullExpressionValue(task, "Tasks.call(mExecutor, Ca\u2026eId).execute()\n        })");
        return task;
    }
}
