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
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import m.t;
import m.z.d.k_2;
import m.z.d.l_2;

public final class DriveManagerImpl implements DriveManager {
    private final Context context;
    private final DriveManager.Callback callback;
    private final ExecutorService executor;
    private Drive driveService;
    private boolean signedIn;
    private final List<Scope> scopes;

    public DriveManagerImpl(final Context mContext, DriveManager.Callback mCallback, ExecutorService mExecutor) {
        context = mContext;
        callback = mCallback;
        executor = mExecutor;
        scopes = m.u.h_2.e(new Scope[]{new Scope("https://www.googleapis.com/auth/drive.file"), new Scope("https://www.googleapis.com/auth/drive.appdata"), new Scope(GoogleSignInOptions.o.toString())});
    }

    // When bit 4 of the mask is set, a single-thread executor is used instead of the given one
    public DriveManagerImpl(Context context, DriveManager.Callback callback, ExecutorService executor, int defaultsMask, m.z.d.g_2 marker) {
        this(context, callback, (defaultsMask & 4) != 0 ? Executors.newSingleThreadExecutor() : executor);
    }

    public static final Drive driveServiceOf(DriveManagerImpl manager) {
        Drive drive = manager.driveService;
        if (drive == null) {
            k_2.r("mDriveService");
            throw null;
        }
        return drive;
    }

    private final FileList queryFiles(String spaces, String query, String pageToken, Integer pageSize) throws IOException {
        Drive drive = this.driveService;
        if (drive == null) {
            k_2.r("mDriveService");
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
        k_2.f(result, "mDriveService.files().li\u2026      execute()\n        }");
        return result;
    }

    private final void initDriveService(GoogleSignInAccount account) {

        AppLog.logDebug("GoogleDriveManagerImpl", "Initializing google drive service");
        f.f.b.a.a.d.a.b.a.a credential = f.f.b.a.a.d.a.b.a.a.d(context, m.u.h_2.e(new String[]{"https://www.googleapis.com/auth/drive.file", "https://www.googleapis.com/auth/drive.appdata"}));
        k_2.f(credential, "credential");
        credential.c(account.i());
        Drive drive = (new Drive.Builder(new f.f.b.a.b.g0.e_2(), new f.f.b.a.c.j.a(), credential)).setApplicationName(this.context.getString(com.qq.e.R.string.app_name)).build();
        k_2.f(drive, "Drive.Builder(\n         \u2026string.app_name)).build()");
        this.driveService = drive;
        this.signedIn = true;
        this.callback.onSignInSucceeded();
        Object[] formatArgs = new Object[]{account.r(), account.f(), account.h()};
        String format = "Successfully signed into account:\nID: %s\nDisplay name: %s\nEmail address: %s";
        String msg = String.format(format, Arrays.copyOf(formatArgs, formatArgs.length));
        k_2.f(msg, "java.lang.String.format(format, *args)");
        AppLog.logDebug("GoogleDriveManagerImpl", msg);
    }

    private final boolean isPlayServicesAvailable() {
        boolean isAvailable = f.f.a.b.c.e_2.q().i(context) == 0;
        if (isAvailable) {
            AppLog.logDebug("GoogleDriveManagerImpl", "Google play services is available");
        } else {
            AppLog.logVerbose("GoogleDriveManagerImpl", "Google play services is not available");
        }

        return isAvailable;
    }

    private final void signInIfNeeded(final m.z.c.a signInAction) {
        if (!isPlayServicesAvailable()) {
            throw new IllegalStateException("Google play services is not available");
        } else {
            if (hasScopes()) {
                AppLog.logDebug("GoogleDriveManagerImpl", "Using last signed in google account");
                GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(context);
                if (signInAccount != null) {

                    k_2.f(signInAccount, "signInAccount");
                    initDriveService(signInAccount);
                }
            } else {
                signInAction.invoke();
            }

        }
    }

    @Override
    public void signIn(final Activity activity) {
        k_2.g(activity, "activity");
        AppLog.logDebug("GoogleDriveManagerImpl", "Signing into google account with activity...");
        final class RequestSignInAction extends l_2 implements m.z.c.a {
            RequestSignInAction() {
                super(0);
            }

            private final void requestSignIn() {
                AppLog.logDebug("GoogleDriveManagerImpl", "Requesting new google account sign in");
                GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.s);
                builder.requestScopes(new Scope("https://www.googleapis.com/auth/drive.file"), new Scope[]{new Scope("https://www.googleapis.com/auth/drive.appdata")});
                builder.b();
                GoogleSignInOptions signInOptions = builder.a();
                GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(DriveManagerImpl.this.context, signInOptions);
                k_2.f(googleSignInClient, "googleSignInClient");
                Intent intent = googleSignInClient.l();
                activity.startActivityForResult(intent, 0);
            }

            @Override
            public Object invoke() {
                this.requestSignIn();
                return t.a;
            }


        }
        signInIfNeeded((m.z.c.a)(new RequestSignInAction()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        k_2.g(data, "data");
        f.f.a.b.g.h_2 accountTask;
        boolean flag;
        if (requestCode == 0) {
            if (resultCode == -1) {
                accountTask = GoogleSignIn.getSignedInAccountFromIntent(data);
                k_2.f(accountTask, "getAccountTask");
                flag = accountTask.o();
                if (flag) {
                    Object ob = accountTask.l();
                    k_2.e(ob);
                    k_2.f(ob, "getAccountTask.result!!");

                    this.initDriveService((GoogleSignInAccount)ob);
                    return;
                }

                flag = accountTask.m();
                if (!flag) {
                    AppLog.logException("GoogleDriveManagerImpl", "Could not sign into user's google account", accountTask.k());
                }
            }

            this.callback.onSignInFailed();
        }

    }



    @Override
    public void startSignIn() {
        AppLog.logDebug("GoogleDriveManagerImpl", "Signing into google account...");
        signInIfNeeded((m.z.c.a)ThrowIfNotSignedIn.INSTANCE);
    }


    @Override
    public f.f.a.b.g.h_2<File> createFolder(final String folderName, final String parentId) {
        k_2.g(folderName, "folderName");
        f.f.a.b.g.h_2 task = f.f.a.b.g.k_2.b(this.executor, new Callable<File>() {
            @Override
            public final File call() throws IOException {
                Drive.Files files = driveServiceOf(DriveManagerImpl.this).files();
                File folder = (new File())
                        .setName(folderName)
                        .setMimeType("application/vnd.google-apps.folder");

                String parent;
                if ((parent = parentId) != null) {
                    folder.setParents(m.u.h_2.b(parent));
                }

                File created = files.create(folder)
                        .setFields("id, name, parents, createdTime")
                        .execute();

                return created;
            }
        });
        k_2.f(task, "Tasks.call(mExecutor, Ca\u2026    .execute()\n        })");
        return task;
    }

    @Override
    public f.f.a.b.g.h_2<String> readFileText(final String fileId) {
        k_2.g(fileId, "fileId");
        f.f.a.b.g.h_2 task = f.f.a.b.g.k_2.b(this.executor, new Callable<String>() {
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
                        m.y.a.a(stream, error);
                    }
                }

                m.y.a.a(stream, null);
                return text;
            }
        });
        k_2.f(task, "Tasks.call(mExecutor, Ca\u2026\n            }\n        })");
        return task;
    }


    @Override
    public f.f.a.b.g.h_2<File> uploadFile(final String fileName, final String fileMimeType, final String parentId, final java.io.File source) {
        k_2.g(fileName, "fileName");
        k_2.g(fileMimeType, "fileMimeType");
        k_2.g(parentId, "parentId");
        k_2.g(source, "source");
        f.f.a.b.g.h_2 task = f.f.a.b.g.k_2.b(this.executor, new Callable<File>() {
            @Override
            public final File call() throws IOException {
                File metadata = (new File())
                        .setName(fileName)
                        .setMimeType(fileMimeType)
                        .setParents(m.u.h_2.b(parentId));
                Drive drive = driveServiceOf(DriveManagerImpl.this);
                Drive.Files files = drive.files();

                f.f.b.a.b.f_2 content = new f.f.b.a.b.f_2(fileMimeType, source);
                File created = files.create(metadata, content)
                        .setFields("id, name, parents, createdTime")
                        .execute();
                return created;
            }
        });
        k_2.f(task, "Tasks.call(mExecutor, Ca\u2026    .execute()\n        })");
        return task;
    }

    @Override
    public f.f.a.b.g.h_2<t> downloadFile(final String fileId, final java.io.File destination) {
        k_2.g(fileId, "fileId");
        k_2.g(destination, "destination");
        f.f.a.b.g.h_2 task = f.f.a.b.g.k_2.b(this.executor, new Callable() {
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
                        m.y.a.a(stream, error);
                    }
                }

                m.y.a.a(stream, null);
            }

            @Override
            public Object call() throws IOException {
                this.downloadTo();
                return t.a;
            }
        });
        k_2.f(task, "Tasks.call(mExecutor, Ca\u2026\n            }\n        })");
        return task;
    }

    @Override
    public boolean hasScopes() {
        HashSet<Scope> requiredScopes = new HashSet<>(scopes);
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account != null) {
            Set grantedScopes = account.p();
            if (grantedScopes != null) {
                return grantedScopes.containsAll(requiredScopes);
            }
        }
        return false;

    }

    @Override
    public f.f.a.b.g.h_2<FileList> listFiles(final String query, final String spaces) {
        f.f.a.b.g.h_2 task = f.f.a.b.g.k_2.b(this.executor, new Callable<FileList>() {
            @Override
            public final FileList call() throws IOException {
                FileList allFiles = new FileList();
                String pageToken = null;

                while (true) {

                    String space = spaces;
                    if (space == null) {
                        space = "appDataFolder";
                    }

                    FileList page = DriveManagerImpl.this.queryFiles(space, query, pageToken, (Integer) null);
                    allFiles.putAll(page);
                    String nextPageToken = page.getNextPageToken();

                    if (nextPageToken == null) {
                        break;
                    }

                    pageToken = nextPageToken;
                }

                return allFiles;
            }
        });
        k_2.f(task, "Tasks.call(mExecutor, Ca\u2026\n            }\n        })");
        return task;
    }

    @Override
    public f.f.a.b.g.h_2<File> updateFile(final String fileId, final String payload) {
        k_2.g(fileId, "fileId");
        k_2.g(payload, "payload");
        f.f.a.b.g.h_2 task = f.f.a.b.g.k_2.b(this.executor, new Callable<File>() {
            @Override
            public final File call() throws IOException {
                f.f.b.a.b.d_2 content = f.f.b.a.b.d_2.i("text/plain", payload);
                Drive drive = driveServiceOf(DriveManagerImpl.this);
                Drive.Files files = drive.files();
                String id = fileId;
                File file = null;

                Drive.Files.Update update = files.update(id, file, content);
                File updated = update.setFields("id, name, parents, createdTime").execute();
                return updated;
            }
        });
        k_2.f(task, "Tasks.call(mExecutor, Ca\u2026    .execute()\n        })");
        return task;
    }

    @Override
    public boolean isSignedIn() {
        return signedIn;
    }


    @Override
    public f.f.a.b.g.h_2<File> createFileWithText(final String fileName, final String fileMimeType, final String parentId, final String payload) {
        k_2.g(fileName, "fileName");
        k_2.g(fileMimeType, "fileMimeType");
        k_2.g(parentId, "parentId");
        k_2.g(payload, "payload");
        ExecutorService executor = this.executor;
        Callable<File> callable = new Callable<File>() {
            @Override
            public final File call() throws IOException {
                File metadata = (new File())
                        .setName(fileName)
                        .setMimeType(fileMimeType)
                        .setParents(m.u.h_2.b(parentId));
                Drive drive = driveServiceOf(DriveManagerImpl.this);
                Drive.Files files = drive.files();
                f.f.b.a.b.d_2 content = f.f.b.a.b.d_2.i("text/plain", payload);
                File created = files.create(metadata, content)
                        .setFields("id, name, parents, createdTime")
                        .execute();
                return created;

            }
        };
        f.f.a.b.g.h_2 task = f.f.a.b.g.k_2.b(executor, callable);
        k_2.f(task, "Tasks.call(mExecutor, Ca\u2026    .execute()\n        })");
        return task;
    }

    @Override
    public f.f.a.b.g.h_2<Void> deleteFile(final String fileId) {
        k_2.g(fileId, "fileId");
        f.f.a.b.g.h_2 task = f.f.a.b.g.k_2.b(this.executor, new Callable<Void>() {
            @Override
            public final Void call() throws IOException {
                driveServiceOf(DriveManagerImpl.this).files().delete(fileId).execute();
                return null;
            }
        });
        k_2.f(task, "Tasks.call(mExecutor, Ca\u2026eId).execute()\n        })");
        return task;
    }
}
