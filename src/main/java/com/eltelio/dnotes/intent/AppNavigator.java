/*
 * Builds and starts the app's Android intents for opening screens, sharing notes, attachments and
 * files, viewing attachments, camera capture, speech input, store pages and widget refreshes. The
 * create methods only return an Intent, while the others start activities themselves, several
 * through startActivityForResult with fixed request codes 2, 4, 5 and 6 that the calling Activity
 * must match in onActivityResult. Methods that cast the Context to Activity need an Activity
 * context. Attachment viewing and sharing ask IntentUtils.canHandle first and retry once with a
 * MIME type derived from the file.
 */
package com.eltelio.dnotes.intent;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.RecognizerIntent;

import androidx.core.app.ShareCompat;

import com.eltelio.dnotes.clean.presentation.about.AboutActivity;
import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.AddCategoryActivity;
import com.eltelio.dnotes.BackupActivity;
import com.eltelio.dnotes.EditorActivity;
import com.eltelio.dnotes.FeedbackActivity;
import com.eltelio.dnotes.MainActivity;
import com.eltelio.dnotes.SettingsActivity;
import com.eltelio.dnotes.clean.presentation.util.view.SnackbarHelper;
import com.eltelio.dnotes.contentprovider.NotesContentProvider;
import com.eltelio.dnotes.db.AttachmentTableHelper;
import com.eltelio.dnotes.db.CategoryTableHelper;
import com.eltelio.dnotes.features.main.model.mapper.NoteEntityMappersKt;
import com.eltelio.dnotes.model.Attachment;
import com.eltelio.dnotes.model.Note;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.FileUriHelper;
import com.eltelio.dnotes.util.FileUtils;
import com.eltelio.dnotes.util.NoteTextUtil;
import com.eltelio.dnotes.util.ObjectLogger;
import com.eltelio.dnotes.util.notification.NotificationChannelManagerImpl;
import com.eltelio.dnotes.widget.NoteWidgetProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class AppNavigator {
	
	/**
	 * Log tag shared by every AppLog and ObjectLogger call in this class.
	 */
	private static final String tag = "d";

	/**
	 * The note travels as a content URI built from its id, so id 42 becomes NOTES_URI followed by
	 * "/42"; a null itemAction leaves the intent without an action.
	 */
	public static Intent createEditNoteIntent(
			Context context, long noteId, String itemAction) {
		var intent = new Intent(context, EditorActivity.class)
				.putExtra("vnd.android.cursor.item/note",
						Uri.parse(NotesContentProvider.NOTES_URI + "/" + noteId));

		if (itemAction != null) {
			intent.setAction(itemAction);
		}
		return intent;
	}

	/**
	 * Sends the whole note, converted by toNoteModel, as a parcel extra instead of a URI;
	 * itemAction is handled as in createEditNoteIntent.
	 */
	public static Intent createEditNoteWithParcelIntent(
			Context context, Note note, String itemAction) {
		var intent = new Intent(context, EditorActivity.class)
				.putExtra("key_dnote_parcel", NoteEntityMappersKt.toNoteModel(note));

		if (itemAction != null) {
			intent.setAction(itemAction);
		}
		return intent;
	}

	public static Intent createViewUrlIntent(String url) {
		return new Intent(Intent.ACTION_VIEW)
				.setData(Uri.parse(url))
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	public static Intent createContentPickerIntent(String mimeType, boolean persistUiPermissions) {
		var intent = new Intent(Intent.ACTION_GET_CONTENT)
				.addCategory(Intent.CATEGORY_OPENABLE)
				.setType(mimeType);

		// Multiple selection is turned on only when persistUiPermissions is true and the API level
		// is 18 or higher; otherwise the picker returns a single item.
		if (persistUiPermissions && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		}

		return intent;
	}
	
	public static Intent createMainIntent(Context context) {
		return new Intent(context, MainActivity.class);
	}

	/**
	 * Asks for free-form recognition in the device's default locale, passed as a language tag such
	 * as "en-US", with a prompt string from resources.
	 */
	public static Intent createSpeechIntent(Context context) {
		return new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
				.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
				.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag())
				.putExtra(RecognizerIntent.EXTRA_PROMPT, context.getString(R.string.speech_input_prompt));
	}

	public static void rateApp(Context context) {
		var intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + context.getPackageName()))
				.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
						Intent.FLAG_ACTIVITY_NEW_TASK |
						Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			AppLog.logException(tag, "ActivityNotFoundException rating app on Google Play Store", anfe);
			context.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
		}
	}

	public static void shareApp(Context context) {
		// The shared text is the promotional string, a space and the web store URL for this
		// package.
		context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND)
				.setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
				.putExtra(Intent.EXTRA_TEXT,
						context.getResources().getString(R.string.look_awesome_app_for_taking_and_keeping_notes) +
								" " + Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())),
				context.getResources().getString(R.string.nav_share)));
	}

	/**
	 * Picks the send action and MIME type from the attachment count: none gives ACTION_SEND with
	 * text/plain, one gives ACTION_SEND with that attachment's type and a single stream, and more
	 * give ACTION_SEND_MULTIPLE with a list of provider URIs.
	 */
	private static void attachShareData(Intent shareIntent, List<Attachment> attachments) {
		String mimeType;
		Object [] keys;
		switch (attachments.size()) {
			case 0:
				shareIntent.setAction(Intent.ACTION_SEND);
				mimeType = "text/plain";
				shareIntent.setType(mimeType);
				break;
			case 1:
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.setType(attachments.get(0).getMimeType());
				shareIntent.putExtra(Intent.EXTRA_STREAM,
						FileUriHelper.getProviderUriFromUri(attachments.get(0).getUri()));
				break;
			default:
				shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
				var streamsData = new ArrayList<Uri>();
				var mimeTypesUsed = new HashMap<String, Boolean>();

				for (var a: attachments) {
					streamsData.add(FileUriHelper.getProviderUriFromUri(a.getUri()));
					mimeTypesUsed.put(a.getMimeType(), Boolean.TRUE);
				}

				if (mimeTypesUsed.size() <= 1) {
					keys = mimeTypesUsed.keySet().toArray();
					mimeType = (String) keys[0];
				} else {
					mimeType = "*/*";
				}
				shareIntent.setType(mimeType);
				shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streamsData);
				break;
		}
	}

	private static void attachShareText(Intent shareIntent, List<Note> notes) {
		String noteData;
		// A single note supplies the subject and its raw content; any other count, an empty list
		// included, goes through exportNotesText.
		if (notes.size() == 1) {
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, notes.get(0).getTitle());
			noteData = notes.get(0).getContent();
		} else {
			noteData = NoteTextUtil.exportNotesText(notes);
		}
		shareIntent.putExtra(Intent.EXTRA_TEXT, noteData);
	}

	public static void shareNotes(Context context, final List<Note> notes) {
		var shareIntent = new Intent();
		var attachments = new ArrayList<Attachment>();

		// Gathers the attachments of every note by filtering on each note's quoted UUID, so the
		// share carries the files of all the given notes.
		for (var note: notes) {
			com.annimon.stream.Stream.of(AttachmentTableHelper.getListOfAttachments("note_uuid=" + note.getQuotedUuid(), false))
					.forEach(attachments::add);
		}
		
		attachShareData(shareIntent, attachments);
		attachShareText(shareIntent, notes);
		ObjectLogger.logIntent(shareIntent, tag);

		context.startActivity(Intent.createChooser(shareIntent,
				context.getResources().getString(R.string.nav_share)));
	}

	public static void viewAttachment(Context context, Attachment attach, boolean chooser) {
		AppLog.logWarning(tag, "createViewAttachment");
		AppLog.logDebug(tag, "Attachment mime type: " + attach.getMimeType());

		try {
			// Read and write URI grants go to whichever app opens the content URI from
			// FileUriHelper.
			var intent = new Intent(Intent.ACTION_VIEW)
					.setDataAndType(FileUriHelper.getProviderUriFromUri(attach.getUri()), attach.getMimeType())
					.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			
			if (IntentUtils.canHandle(context, intent, null)) {
				if (chooser) {
					context.startActivity(Intent.createChooser(intent, context.getString(R.string.md_choose)));
				} else {
					context.startActivity(intent);
				}
			} else {
				// Retry once with the MIME type derived from the file itself
				var mimeType = FileUtils.getMimeTypeFromUri(attach.getUri());
				// The retry ends after at most one extra call: the copy carries the type read from
				// the same URI, so the second pass either starts an activity or finds the types
				// equal and shows the not-available message. A null type from getMimeTypeFromUri
				// would throw here and reach the catch below.
				if (!mimeType.equals(attach.getMimeType())) {
					var mimeTypeFixedAttachment = new Attachment(attach);
					mimeTypeFixedAttachment.setMimeType(mimeType);

					viewAttachment(context, mimeTypeFixedAttachment, chooser);
					AppLog.logVerbose(tag, "Attempting to view attachment content with mimeType from StorageHelper");

				} else {
					AppLog.logVerbose(tag, "Failed to view attachment content after 2nd attempt");
					SnackbarHelper.SnackbarHelperInstance.showMessage(context, context.getString(R.string.feature_not_available_on_this_device));
				}
			}
		} catch (Exception e) {
			// Any exception while building or starting the intent ends in the generic error
			// message.
			AppLog.logException(tag, "Exception creating attachment intent", e);
			SnackbarHelper.SnackbarHelperInstance.showMessage(context, context.getString(R.string.error));
		}
	}
	
	public static void shareAttachment(Context context, Attachment additional) {
		AppLog.logWarning(tag, "createAttachmentShare()");
		AppLog.logDebug(tag, "Attachment mime type: " + additional.getMimeType());

		var intent = new Intent(Intent.ACTION_SEND)
				.setType(additional.getMimeType())
				.putExtra(Intent.EXTRA_STREAM, FileUriHelper.getProviderUriFromUri(additional.getUri()));
		
		// Unlike viewAttachment, this always goes through a chooser and has no catch, so
		// exceptions reach the caller.
		if (IntentUtils.canHandle(context, intent, null)) {
			context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.nav_share)));
		} else {
			// Retry once with the MIME type derived from the file itself
			var mimeType = FileUtils.getMimeTypeFromUri(additional.getUri());
			// Same single retry as viewAttachment: the second pass reads the same URI, so the
			// types match and the recursion stops.
			if (!mimeType.equals(additional.getMimeType())) {
				var mimeTypeFixedAttachment = new Attachment(additional);
				mimeTypeFixedAttachment.setMimeType(mimeType);

				shareAttachment(context, mimeTypeFixedAttachment);
				AppLog.logVerbose(tag, "Attempting to share attachment content with mimeType from StorageHelper");

			} else {
				SnackbarHelper.SnackbarHelperInstance.showMessage(context, context.getString(R.string.feature_not_available_on_this_device));
			}
		}
	}

	public static Uri openCameraCapture(Context context, String action, String suffix, int intentId) {
		AppLog.logWarning(tag, "createCameraCapture()");
		var intent = new Intent(action);

		// Needs both an activity for the action and the camera system feature; otherwise, or when
		// no capture file is created, it shows an error and returns null.
		if (IntentUtils.canHandle(context, intent, new String[]{PackageManager.FEATURE_CAMERA})) {
			var photoFile = FileUtils.getCameraCaptureFile(suffix, UUID.randomUUID().toString());
			if (photoFile != null) {
				var orgUri = Uri.fromFile(photoFile);
				var modUri = FileUriHelper.getProviderUri(photoFile);

				AppLog.logDebug(tag, "URI: " + orgUri.toString());
				AppLog.logDebug(tag, "File provider URI: " + modUri.toString());

				// The camera app writes to the provider URI, while the caller gets the plain file
				// URI back to locate the photo after the result arrives.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, modUri);

				// Below API 22 the output URI is also placed in ClipData with read and write
				// grants so the camera app gets permission to write it.
				if (Build.VERSION.SDK_INT < 22) {
					var clip = ClipData.newRawUri("", modUri);
					intent.setClipData(clip);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				}
				((Activity) context).startActivityForResult(intent, intentId);
				return orgUri;
			}
		}
		
		SnackbarHelper.SnackbarHelperInstance.showMessage(context, context.getString(R.string.error));
		return null;
	}

	public static void openNotificationSettings(Context context) {
		// Opens the system settings page for the app's reminder notification channel, identified
		// by channel id and package name.
		var intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
				.putExtra(Settings.EXTRA_CHANNEL_ID, (new NotificationChannelManagerImpl(context)).getReminderChannelId())
				.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
		context.startActivity(intent);
	}

	public static void shareFile(Activity activity, Uri uri, String mimeType) {
		// The builder supplies an ACTION_SEND intent with the stream set; data, type and a read
		// grant are then added to that same intent.
		var builder = ShareCompat.IntentBuilder.from(activity);
		builder.setStream(uri);
		var shareUri = builder.getIntent();
		
		var shareIntent = shareUri.setDataAndType(uri, mimeType)
				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		
		activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share_file)));
	}

	public static void openSettings(final Context context) {
		openSettingsWithAction(context, null);
	}

	/**
	 * Starts settings for result with request code 2; openSettings passes a null action, which
	 * leaves the intent without one.
	 */
	public static void openSettingsWithAction(Context context, String itemAction) {
		var intent = new Intent(context, SettingsActivity.class);
		if (itemAction != null) {
			intent.setAction(itemAction);
		}
		((Activity) context).startActivityForResult(intent, 2);
	}

	public static void openAbout(Context context) {
		((Activity) context).startActivity(new Intent(context, AboutActivity.class));
	}

	public static void openFeedback(Context context) {
		((Activity) context).startActivityForResult(
				new Intent(context, FeedbackActivity.class), 4);
	}

	public static void openBackup(Context context) {
		((Activity) context).startActivityForResult(
				new Intent(context, BackupActivity.class), 5);
	}

	/**
	 * Sends ACTION_APPWIDGET_UPDATE explicitly to NoteWidgetProvider with the ids of all its
	 * placed widgets, so every instance redraws; with none placed the id array is empty.
	 */
	public static void updateWidgets(Context context) {
		context.sendBroadcast(
				new Intent(context, NoteWidgetProvider.class)
						.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
						.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
								AppWidgetManager.getInstance(context)
										.getAppWidgetIds(new ComponentName(context, NoteWidgetProvider.class))));
	}

	public static void openAddCategory(Activity activity, int _id) {
		var intent = new Intent(activity, AddCategoryActivity.class);
		// Ids -1 and 0 both open an empty form for a new category; any other id loads that
		// category and passes it as a parcel.
		if (_id != -1 && _id != 0) {
			intent.putExtra("key_dcategory_parcel",
					CategoryTableHelper.getCategory(activity, _id));
		}
		activity.startActivityForResult(intent, 6);
	}
}
