/*
 * Converts between the local note database and JSON backups with Gson, and imports JSON text of
 * several shapes. An export reads notes, categories, attachments (unless switched off) and the
 * user config into a BackupData tagged with meta version 1. serialize and parse both reject any
 * other version and fill in missing modified dates. On import, detectType classifies the text and
 * setFileName dispatches it: plain text becomes a new note, a single-note object is inserted or
 * updated, and each container shape has its own importer. save merges a BackupData into the
 * tables, keeping the newer copy of each note or category.
 */
package com.eltelio.dnotes.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.DNApplication;
import com.eltelio.dnotes.clean.presentation.util.SettingsPreferences;
import com.eltelio.dnotes.model.Attachment;
import com.eltelio.dnotes.model.BackupData;
import com.eltelio.dnotes.model.Category;
import com.eltelio.dnotes.model.JsonMeta;
import com.eltelio.dnotes.model.Note;
import com.eltelio.dnotes.model.StoredNote;
import com.eltelio.dnotes.model.UserConfig;
import com.eltelio.dnotes.model.UuidFillerKt;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.DateTimeUtils;
import com.eltelio.dnotes.util.UuidUtils;
import com.eltelio.dnotes.util.fingerprint.PasswordHasher;
import com.eltelio.dnotes.util.prefs.PreferenceStore;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.io.StringReader;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelperImpl implements NoteSerializer {

    private static final String TAG = NoteSerializer.class.getSimpleName();

    private final Context context;
    private final Gson gson;
    /**
     * Maps a backup's old category id, as a string, to the new row ids of notes inserted under it.
     * indexNoteByCategory fills it and insertCategoryRemappingNotes reads it, so within one import
     * the note pass must run before the category pass.
     */
    private final Map<String, List<Integer>> noteIdsByCategory;
    /**
     * Starts true; when false, getFormatName leaves attachments out of the export.
     */
    private boolean includeAttachments;

    public JsonHelperImpl() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Attachment.class, new AttachmentAdapter());
        // Null fields are written as explicit JSON nulls instead of being dropped.
        gsonBuilder.serializeNulls();

        gson = gsonBuilder.create();

        context = DNApplication.Companion.getAppContext();
        noteIdsByCategory = new HashMap<>();
        includeAttachments = true;
    }

    /**
     * Fixes the JSON field names for attachments in both directions, storing the Uri as a plain
     * string.
     */
    class AttachmentAdapter implements JsonSerializer<Attachment>, JsonDeserializer<Attachment> {
        @Override
        public JsonElement serialize(Attachment src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject result = new JsonObject();

            result.addProperty("id", src.getAttachmentId());
            // A null Uri is written as an empty string, so the field is always a string on output.
            result.addProperty("uriString", src.getUri() == null? "" : src.getUri().toString());
            result.addProperty("mimeType", src.getMimeType());
            result.addProperty("uuid", src.getUuid());
            result.addProperty("createdDate", src.getCreatedDate());
            result.addProperty("noteUuid", src.getNoteUuid());
            result.addProperty("name", src.getName());
            result.addProperty("size", src.getSize());
            result.addProperty("length", src.getLength());

            return result;
        }

        @Override
        public Attachment deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // getAsJsonObject throws when the element is not an object, so the null check below
            // only guards against a null return.
            JsonObject jsonObject = json.getAsJsonObject();

            Attachment result = new Attachment();

            if (jsonObject != null) {
                // Any missing key makes get return null and the chained getAs call throw. The
                // exception is logged and the partly filled attachment is still returned, with the
                // fields set before the failure.
                try {
                    result.setAttachmentId(jsonObject.get("id").getAsInt());
                    result.setUri(Uri.parse(jsonObject.get("uriString").getAsString()));
                    result.setMimeType(jsonObject.get("mimeType").getAsString());
                    result.setUuid(jsonObject.get("uuid").getAsString());
                    result.setCreatedDate(jsonObject.get("createdDate").getAsLong());
                    result.setNoteUuid(jsonObject.get("noteUuid").getAsString());
                    result.setName(jsonObject.get("name").getAsString());
                    result.setSize(jsonObject.get("size").getAsLong());
                    result.setLength(jsonObject.get("length").getAsLong());

                } catch (Exception e) {
                    AppLog.logException(TAG, "Could not deserialize DAttachment", e);
                }
            }

            return result;
        }
    }

    @Deprecated
    private void importOldVersionlessJson(String notesJsonString) {
        // Imports a bare JSON array of notes, the shape that isOldVersionlessContainer recognises.
        AppLog.logWarning(TAG, "createNotesFromJsonOldNoteArray()");

        Type type = new TypeToken<List<StoredNote>>() {}.getType();
        JsonReader reader = new JsonReader(new StringReader(notesJsonString));
        // Lenient mode lets Gson accept slightly malformed JSON from these older exports.
        reader.setLenient(true);
        List<StoredNote> noteList = gson.fromJson(reader, type);

        for (StoredNote s : noteList) {
            try {
                // Each note gets a fresh random UUID before insertion, so a re-import adds copies
                // instead of matching existing rows.
                s.setUuid(UUID.randomUUID().toString());
                s.setId(NoteTableHelper.insertNote(s));
                if (s.getId() == -1) {
                    AppLog.logVerbose(TAG, "Could not insert note into database with UUID: " + s.getUuid());
                    continue;
                }

                // Clear the category of the inserted note
                ContentValues contentValues = new ContentValues();
                contentValues.put("category_uuid", "");
                NoteTableHelper.updateNotesWithModifiedDate(DNApplication.Companion.getAppContext(),
                        "_id = " + s.getId(), contentValues);
            } catch (Exception e) {
                AppLog.logException(TAG, "Exception occurred while trying to insert restored notes from JSON string", e);
            }
        }
    }

    /**
     * Mutates the given categories in place and returns the same list. For export (create true), a
     * zero modified date is only logged. For import (create false), it is replaced with the
     * current time, so a category with date 0 gets the same stamp as every other zero-dated one in
     * that call.
     */
    private List<Category> updateCategoryModifiedDates(List<Category> categoryList, boolean create) {
        long timeNow = System.currentTimeMillis();
        for (Category category : categoryList) {
            if (category.getLastModifiedDate() == 0) {
                if (create) {
                    AppLog.logVerbose(TAG, "Category may not have default `last modified date`: " + category);
                } else {
                    AppLog.logWarning(TAG, "Updating `last modified date` of category: " + category);
                    category.setLastModifiedDate(timeNow);
                }
            }
        }
        return categoryList;
    }

    /**
     * Returns a copy with every field unchanged except the pincode modified date, which becomes
     * the current time when it is 0.
     */
    private UserConfig withLastModified(final UserConfig userConfig) {
        final long pincodeLastModifiedDate = userConfig.getPincodeLastModifiedDate() == 0? System.currentTimeMillis() :
                userConfig.getPincodeLastModifiedDate();
        return userConfig.copy(userConfig.getUserId(), userConfig.getPincode(), userConfig.getIsProHashed(),
                userConfig.getAutoBackupDate(),
                userConfig.getNotesMarkedForDeletion(),
                userConfig.getCategoriesMarkedForDeletion(),
                userConfig.getAttachmentsMarkedForDeletion(),
                userConfig.getMarkedForDeletionResetDate(), userConfig.getAutoSyncDate(),
                pincodeLastModifiedDate);
    }

    /**
     * Inserts one category from a versionless container under a new UUID, then points its notes at
     * that UUID. Example: a category with old id 5, and notes 10 and 11 indexed under key "5",
     * leads to two row updates setting category_uuid to the new UUID. The debug log then reports
     * 2.
     */
    private void insertCategoryRemappingNotes(Category category) {

        AppLog.logWarning(TAG, "insertCategoryNewVersionLess()");

        try {
            // The old id must be read before the insert overwrites it with the new row id, because
            // the note map is keyed by the old id.
            int oldCategoryId = category.getCategoryId();
            category.setUuid(UUID.randomUUID().toString());
            category.setCategoryId(CategoryTableHelper.insertCategory(category));
            // An insert result of -1 means the category was not stored, so no notes are remapped.
            if (category.getCategoryId() == -1) {
                return;
            }

            final List<Integer> associatedNotes = noteIdsByCategory.get(String.valueOf(oldCategoryId));
            if (associatedNotes != null) {
                final ContentValues contentValues = new ContentValues();
                contentValues.put("category_uuid", category.getUuid());
                int numNotesUpdated = 0;
                for (Integer id : associatedNotes) {
                    if (NoteTableHelper.updateNotesWithModifiedDate(context, "_id = " + id,
                            contentValues) > 0) {
                        numNotesUpdated++;
                    }
                }
                AppLog.logDebug(TAG, "Number of notes updated with new category UUID '" + category.getUuid() +
                        "' replacing old id '" + oldCategoryId + "': " + numNotesUpdated);
            }

        } catch (SQLException e) {
            AppLog.logException(TAG, "SQLException inserting category into database", e);
        }
    }

    /**
     * Inserts a note and, when it names a category, records its new row id under that category id
     * for the later remapping in insertCategoryRemappingNotes.
     */
    private void indexNoteByCategory(Note note) {
        AppLog.logWarning(TAG, "insertNoteNewVersionLess()");

        try {
            // The note's id field is replaced by the new database row id, and that row id is what
            // the map stores.
            note.setId(NoteTableHelper.insertNote(note));
            if (note.getId() == -1) {
                AppLog.logVerbose(TAG, "Could not insert note into database with UUID: " + note.getUuid());
                return;
            }

            // An empty, null or "0" category id counts as uncategorized, so the note is not
            // indexed.
            if (TextUtils.isEmpty(note.getCategoryId()) || (note.getCategoryId() == null) ||
                    note.getCategoryId().equals("0")) {
                return;
            }

            AppLog.logDebug(TAG, "Adding new note ID to Map using key(category ID): " +
                    note.getCategoryId());

            if (noteIdsByCategory.get(note.getCategoryId()) != null) {
                AppLog.logDebug(TAG, "EXISTING - Adding note ID to Map");
                noteIdsByCategory.get(note.getCategoryId()).add(note.getId());
            } else {
                AppLog.logDebug(TAG, "NON-EXISTING - Creating new array with this note ID as the first element");
                List<Integer> list = new ArrayList<>();
                list.add(note.getId());
                noteIdsByCategory.put(note.getCategoryId(), list);
            }

        } catch (SQLException e) {
            AppLog.logException(TAG, "SQLException inserting new note into database", e);
        }
    }

    /**
     * Imports one note object. A note with a UUID already in the database replaces the stored row
     * only when its modified date is later, and an unknown UUID is inserted. Every failure throws
     * IllegalStateException, including a JSON text that parses to null.
     */
    private void insertSingleNote(String singleNoteJsonString) {
        AppLog.logWarning(TAG, "Inserting single note into database");
        final Note note = gson.fromJson(singleNoteJsonString, Note.class);
        if (note != null) {
            if (TextUtils.isEmpty(note.getUuid())) {
                note.setUuid(UUID.randomUUID().toString());
            }

            // An empty UUID on the returned note is how absence from the database is detected
            // below.
            Note noteFromDatabase = NoteTableHelper.getNoteByUuid(note.getQuotedUuid());
            if (!TextUtils.isEmpty(noteFromDatabase.getUuid())) {
                final boolean isAfterLastInsertedNote = DateTimeUtils
                        .isDateAfter(note.getLastModifiedDate(), noteFromDatabase.getLastModifiedDate());
                if (isAfterLastInsertedNote) {
                    AppLog.logDebug(TAG, "Updating existing note with UUID: " + noteFromDatabase.getUuid());

                    final boolean wasUpdated = NoteTableHelper.updateNote(note, "uuid = " + note.getQuotedUuid());
                    if (!wasUpdated) {
                        throw new IllegalStateException("Could not update deserialized note");
                    }
                }
            } else {
                AppLog.logDebug(TAG, "Inserting new note");
                final long insertResult = NoteTableHelper.insertNote(note);
                if (insertResult == -1) {
                    throw new IllegalStateException("Could not insert deserialized note");
                }
            }
        } else {
            throw new IllegalStateException("Note is required for database insertion");
        }
    }

    /**
     * True only for a JSON object that Gson can read as BackupData and that has both "notes" and
     * "categories" keys. Null, arrays and syntax errors all give false.
     */
    private boolean isNewVersionlessContainer(String json) {
        boolean result = false;

        try {
            final JsonElement jsonElement = gson.fromJson(json, JsonElement.class);
            if (jsonElement.isJsonNull()) {
            } else if (jsonElement.isJsonArray()) {
            } else if (jsonElement.isJsonObject()) {
                final JsonObject jsonObject = jsonElement.getAsJsonObject();
                // The result is discarded; a JsonSyntaxException here is the signal that the
                // object does not fit BackupData.
                gson.fromJson(json, BackupData.class); // Test if type is valid
                if (jsonObject.has("notes") && (jsonObject.has("categories"))) {
                    result = true;
                }
            }
        } catch (JsonSyntaxException e) {}

        return result;
    }

    @Deprecated
    private boolean isOldVersionlessContainer(String json) {
        boolean result = false;

        try {
            final JsonElement jsonElement = gson.fromJson(json, JsonElement.class);
            if (jsonElement.isJsonNull()) {
            } else if (jsonElement.isJsonArray() && !jsonElement.isJsonObject()) {
                final JsonArray jsonArray = jsonElement.getAsJsonArray();
                if (jsonArray.size() > 0) {
                    final JsonObject jsonObject = jsonArray.get(0).getAsJsonObject();

                    if (jsonObject.has("a") && jsonObject.has("b") && jsonObject.has("c")
                            && jsonObject.has("d") && jsonObject.has("e") && jsonObject.has("f")) {
                        result = true;
                    }
                }
            }

        } catch (JsonSyntaxException e) {
        }
        return result;
    }

    /**
     * True for a JSON object that Gson can read as a Note and that has all six of id, title,
     * content, createdDate, color and fontSize.
     */
    private boolean isSingleNoteJson(String json) {
        boolean result = false;

        try {
            final JsonElement jsonElement = gson.fromJson(json, JsonElement.class);

            if (jsonElement.isJsonNull()) {
            } else if (jsonElement.isJsonArray()) {
            } else if (jsonElement.isJsonObject()) {
                gson.fromJson(json, Note.class); // Test if type is valid
                final JsonObject jsonObject = jsonElement.getAsJsonObject();
                if (jsonObject.has("id") && jsonObject.has("title") && jsonObject.has("content") &&
                        jsonObject.has("createdDate") && jsonObject.has("color") && jsonObject.has("fontSize")) {
                    result = true;
                }
            }

        } catch (JsonSyntaxException e) {}

        return result;
    }

    /**
     * Version 1 goes through parse first, so the meta version is checked and zero category dates
     * are stamped before save merges the data.
     */
    private void importVersion1Json(String json) {
        AppLog.logWarning(TAG, "updateDatabaseNewVersion1()");
        BackupData dBackup = parse(json);
        save(dBackup);
    }

    /**
     * Imports a container without meta version. Notes are inserted first with new UUIDs and
     * indexed by their old category id. Categories are then inserted with new UUIDs and their
     * notes remapped. That order is needed because the category pass reads the index that the note
     * pass builds.
     */
    private void importVersionlessContainer(String json) {
        final BackupData backupData = gson.fromJson(json, BackupData.class);

        if (backupData.getNotes().isPresent()) {
            // The raw Iterable cast is needed because NoteUuidAssigner is an untyped Function, so
            // each element is cast back to Note.
            Stream.of((Iterable) backupData.getNotes().get())
                    .map(NoteUuidAssigner.INSTANCE)
                    .forEach(note -> indexNoteByCategory((Note) note));
        } else {
            AppLog.logWarning(TAG, "No notes present in json container");
        }

        if (backupData.getCategories().isPresent()) {
            final List<Category> categories = backupData.getCategories().get();
            for (Category category : categories) {
                insertCategoryRemappingNotes(category);
            }
        } else {
            AppLog.logWarning(TAG, "No categories present in json container");
        }

        // Only restore the pincode when none is set yet
        if (!UserConfigTableHelper.isPincodeSet(context)) {
            if (backupData.getUserConfig().isPresent() && !TextUtils.isEmpty(backupData.getUserConfig().get().getPincode())) {
                final String pincode = backupData.getUserConfig().get().getPincode();
                // A pincode longer than the configured maximum length is stored as it is, and a
                // shorter one is hashed first. For example, with a limit of 6, a 4-character
                // pincode is hashed, while a longer string is kept as given.
                UserConfigTableHelper.setPincode(
                        context, (pincode.length() > context.getResources().getInteger(R.integer.default_pincode_max_length)) ?
                                pincode :
                                PasswordHasher.hashPassword(pincode));
            }
        }
    }

    /**
     * Throws when the meta block is absent, and throws IllegalStateException for any version other
     * than 1.
     */
    private void validateMetaVersion(BackupData backupData) {
        final JsonMeta jsonMeta = backupData.getJsonMeta().orElseThrow();
        if (jsonMeta.getVersion() != 1) {
            throw new IllegalStateException(String.format("Json meta version (%d) must be equal to latest version (%d)",
                    jsonMeta.getVersion(), 1));
        }
    }

    /**
     * Returns this so the call can be chained.
     */
    public JsonHelperImpl setIncludeAttachments(boolean includeAttachments) {
        this.includeAttachments = includeAttachments;
        return this;
    }

    /**
     * Mutates the passed BackupData before writing it: categories with a zero modified date are
     * only logged, and a zero pincode modified date becomes the current time.
     */
    @Override
    public String serialize(BackupData backupData) {
        AppLog.logDebug(TAG, "Parsing json container to json string");

        validateMetaVersion(backupData);

        if (backupData.getCategories().isPresent()) {
            final List<Category> categories = updateCategoryModifiedDates(
                    backupData.getCategories().get(), true);
            backupData.setCategories(categories);
        }

        if (backupData.getUserConfig().isPresent()) {
            backupData.setUserConfig(withLastModified(backupData.getUserConfig().get()));
        }

        return gson.toJson(backupData);
    }

    /**
     * Throws when the JSON lacks a version-1 meta block. Categories with a zero modified date get
     * the current time.
     */
    @Override
    public BackupData parse(String json) {
        AppLog.logDebug(TAG, "Parsing json string to json container");

        final BackupData backupData = gson.fromJson(json, BackupData.class);
        validateMetaVersion(backupData);

        if (backupData.getCategories().isPresent()) {
            final List<Category> categories = updateCategoryModifiedDates(
                    backupData.getCategories().get(), false);
            backupData.setCategories(categories);
        }

        return backupData;
    }

    /**
     * Builds a full export of the database as a JSON string, not a format name. It holds all notes
     * and categories, attachments when includeAttachments is true, the user config and meta
     * version 1.
     */
    @Override
    public String getFormatName() {
        AppLog.logDebug(TAG, "Returning json string representation of database");

        final BackupData backupData = new BackupData();
        backupData.setNotes(NoteTableHelper.getAllNotes(true));
        backupData.setCategories(CategoryTableHelper.getAllCategories(true));

        if (includeAttachments) {
            backupData.setAttachments(AttachmentTableHelper.getListOfAttachments(null, true));
        }

        backupData.setUserConfig(UserConfigTableHelper.getUserConfig(context));
        backupData.setJsonMeta(new JsonMeta(1));

        return gson.toJson(backupData);
    }

    /**
     * Forwards the flag to setIncludeAttachments, so it controls whether getFormatName exports
     * attachments.
     */
    @Override
    public NoteSerializer setIndented(boolean indented) {
        return setIncludeAttachments(indented);
    }

    /**
     * SneakyThrows lets a ParseException from the note date parsing escape without a throws
     * clause. If the stored or backup date string does not match the pattern, the whole merge
     * stops at that note.
     */
    @SneakyThrows
    @SuppressLint("DefaultLocale")
    @Override
    public void save(BackupData backupData) {
        AppLog.logDebug(TAG, "\nJson summary of total objects in container payload before updating database\n-------------");
        AppLog.logDebug(TAG, String.format("Notes: %d", backupData.getNotes().isPresent() ?
                backupData.getNotes().get().size() : 0));
        AppLog.logDebug(TAG, String.format("Categories: %d", backupData.getCategories().isPresent() ?
                backupData.getCategories().get().size(): 0));
        AppLog.logDebug(TAG, String.format("Attachments: %d", backupData.getAttachments().isPresent() ?
                backupData.getAttachments().get().size() : 0));
        // The user config counts as 1 only when present and different from a default UserConfig.
        AppLog.logDebug(TAG, String.format("User config: %d", backupData.getUserConfig().isPresent() &&
                !backupData.getUserConfig().get().equals(new UserConfig())
                ? 1 : 0));

        // Objects lacking a UUID get one first, because every match below is by UUID.
        UuidFillerKt.updateObjectsWithoutUuids(backupData);

        int numNotesUpdated = 0;
        if (backupData.getNotes().isPresent()) {
            @SuppressLint("SimpleDateFormat")
            DateFormat sdf = new SimpleDateFormat("yyyy MM dd  HH:mm:ss", Locale.getDefault());
            ConcurrentHashMap<String, Note> notesMap = NoteTableHelper.getNoteModifiedDates();
            for (Note note : backupData.getNotes().get()) {
                if (notesMap.containsKey(note.getUuid())) {
                    Date databaseModifiedDate = sdf.parse(notesMap.get(note.getUuid()).getLastModifiedDate());
                    Date backupModifiedDate = sdf.parse(note.getLastModifiedDate());

                    if (backupModifiedDate.after(databaseModifiedDate)) {
                        boolean updatedNote = NoteTableHelper.updateNote(note, "uuid = " + note.getQuotedUuid());
                        if (updatedNote) {
                            numNotesUpdated++;
                        } else {
                            AppLog.logVerbose(TAG, "Could not update note in database with UUID: " + note.getUuid());
                        }
                    }
                } else {
                    long result = NoteTableHelper.insertNote(note);
                    if (result == -1) {
                        AppLog.logVerbose(TAG, "Could not insert note into database with UUID: " + note.getUuid());
                    } else {
                        numNotesUpdated++;
                    }
                }
            }
        } else {
            AppLog.logWarning(TAG, "No notes present in json container");
        }

        int numCategoriesUpdated = 0;
        if (backupData.getCategories().isPresent()) {
            ConcurrentHashMap<String, Category> categoriesMap = CategoryTableHelper.getCategoriesByUuid();
            for (Category category : backupData.getCategories().get()) {
                if (categoriesMap.containsKey(category.getUuid())) {
                    Category c = categoriesMap.get(category.getUuid());
                    // Category dates are epoch milliseconds. A backup value of 2000 against a
                    // stored 1000 updates the row, and an equal value does not. The counter rises
                    // without checking the update result.
                    Date databaseModifiedDate = new Date(c.getLastModifiedDate());
                    Date newModifiedDate = new Date(category.getLastModifiedDate());
                    if (newModifiedDate.after(databaseModifiedDate)) {
                        CategoryTableHelper.updateCategories(context, "uuid = " + category.getQuotedUuid(),
                                CategoryTableHelper.toContentValues(category));
                        numCategoriesUpdated++;
                    }
                } else {
                    long result = CategoryTableHelper.insertCategory(category);
                    if (result == -1) {
                        AppLog.logVerbose(TAG, "Could not insert category into database with UUID: " + category.getUuid());
                    } else {
                        numCategoriesUpdated++;
                    }
                }
            }
        } else {
            AppLog.logWarning(TAG, "No categories present in json container");
        }

        int numAttachmentsUpdated = 0;
        if (backupData.getAttachments().isPresent()) {
            // Stored attachment UUIDs are turned into strings so they can be compared with the
            // backup's string UUIDs.
            Set<String> currentAttachmentUuids = Stream
                    .of(AttachmentTableHelper.getAllAttachmentUuids())
                    .map(UUID::toString)
                    .collect(Collectors.toSet());
            for (Attachment attachment : backupData.getAttachments().get()) {
                // Only attachments not yet in the database are inserted
                if (!currentAttachmentUuids.contains(attachment.getUuid())) {
                    AttachmentTableHelper.insertAttachment(attachment);
                    // The counter rises without checking the insert result.
                    numAttachmentsUpdated++;
                }
            }
        } else {
            AppLog.logWarning(TAG, "No attachments present in json container");
        }

        // Acts as a flag, set to 1 when any user config field is written, not as a count of
        // fields.
        int numUserConfigUpdated = 0;
        if (backupData.getUserConfig().isPresent()) {
            final UserConfig originalConfig = UserConfigTableHelper.getUserConfig(context);
            UserConfig newConfig = backupData.getUserConfig().get();
            if (!newConfig.equals(originalConfig)) {
                // UserConfigUpdateHelper compares the backup config with the stored one and
                // decides, field by field, which values to apply.
                final UserConfigUpdateHelper userConfigUpdateHelper = new UserConfigUpdateHelper(
                        backupData, originalConfig);
                final String newPincode = newConfig.getPincode();
                // Whether the pincode may be replaced also depends on whether any notes are
                // locked. An empty pincode from the backup clears the stored one.
                if (userConfigUpdateHelper.shouldResetPincode(NoteTableHelper.hasLockedNotes(context))) {
                    if (!TextUtils.isEmpty(newPincode)) {
                        // Pincodes longer than the maximum pincode length are taken as already hashed
                        final boolean pincodeIsHashed = newPincode.length() > context.getResources()
                                .getInteger(R.integer.default_pincode_max_length);
                        UserConfigTableHelper.setPincode(context,
                                pincodeIsHashed ? newPincode
                                        : PasswordHasher.hashPassword(newPincode));
                    } else {
                        UserConfigTableHelper.setPincode(context, "");
                    }
                    numUserConfigUpdated = 1;
                }
                if (userConfigUpdateHelper.isAutoBackupChanged()) {
                    UserConfigTableHelper.setAutoBackupDate(context, newConfig.getAutoBackupDate());
                    numUserConfigUpdated = 1;
                }
                if (userConfigUpdateHelper.isNotesMarkedForDeletionChanged()) {
                    // Each listed UUID is marked on its own, adding to the stored marks rather
                    // than replacing the list.
                    final List<UUID> notesMarkedForDeletion = UuidUtils.Companion.parseUuidList(
                            newConfig.getNotesMarkedForDeletion());
                    for (UUID uuid : notesMarkedForDeletion) {
                        UserConfigTableHelper.markNoteForDeletion(context, uuid);
                    }
                    numUserConfigUpdated = 1;
                }
                if (userConfigUpdateHelper.isCategoriesMarkedForDeletionChanged()) {
                    final List<UUID> categoriesMarkedForDeletion = UuidUtils.Companion.parseUuidList(
                            newConfig.getCategoriesMarkedForDeletion());
                    for (UUID uuid : categoriesMarkedForDeletion) {
                        UserConfigTableHelper.markCategoryForDeletion(context, uuid);
                    }
                    numUserConfigUpdated = 1;
                }
                if (userConfigUpdateHelper.isAttachmentsMarkedForDeletionChanged()) {
                    final List<UUID> attachmentsMarkedForDeletion = UuidUtils.Companion.parseUuidList(
                            newConfig.getAttachmentsMarkedForDeletion());
                    for (UUID uuid : attachmentsMarkedForDeletion) {
                        UserConfigTableHelper.markAttachmentForDeletion(context, uuid);
                    }
                    numUserConfigUpdated = 1;
                }
                if (userConfigUpdateHelper.isDeletionResetNewer()) {
                    UserConfigTableHelper.setMarkedForDeletionResetDate(context,
                            newConfig.getMarkedForDeletionResetDate());
                    numUserConfigUpdated = 1;
                }
                if (userConfigUpdateHelper.isAutoSyncDateChanged()) {
                    UserConfigTableHelper.setAutoSyncDate(context,
                            newConfig.getAutoSyncDate());
                    numUserConfigUpdated = 1;
                }
                if (userConfigUpdateHelper.isNewerThanDatabase()) {
                    UserConfigTableHelper.setPincodeLastModifiedDate(context,
                            newConfig.getPincodeLastModifiedDate());
                    numUserConfigUpdated = 1;
                }
            } else {
                AppLog.logDebug(TAG, "User config in database and json container are equal");
            }
        }

        AppLog.logDebug(TAG, "\n\nJson summary of total objects added or updated\n-------------");
        AppLog.logDebug(TAG, "Notes: "  + numNotesUpdated);
        AppLog.logDebug(TAG, "Categories: " + numCategoriesUpdated);
        AppLog.logDebug(TAG, "Attachments: " + numAttachmentsUpdated);
        AppLog.logDebug(TAG, "User config: " + numUserConfigUpdated);
    }

    @Override
    public NoteSerializer.ExportType detectType(String json) {
        // Any text that fails the checks below, including text that is not JSON, stays plain text
        // and is later inserted as the content of a new note.
        NoteSerializer.ExportType type = ExportType.TYPE_JSON_PLAIN_TEXT_INSERT;

        if (isValidJson(json)) {
            // The bare-array shape is tested first; any other valid JSON goes on to the container
            // and single-note tests.
            if (isOldVersionlessContainer(json)) {
                type = ExportType.TYPE_JSON_OLD_VERSIONLESS;
            } else {
                if (isNewVersionlessContainer(json)) {
                    final BackupData import2 = gson.fromJson(json, BackupData.class);
                    if (import2 != null) {

                        // A missing meta block is mapped to -1, which marks the container as
                        // versionless. Versions other than -1 and 1 are logged and leave the type
                        // as plain text.
                        final JsonMeta jsonMeta = import2.getJsonMeta().orElseGet(() -> new JsonMeta(-1));
                        final int version = jsonMeta.getVersion();
                        if (version == -1) {
                            type = ExportType.TYPE_JSON_NEW_VERSIONLESS;
                        } else if (version == 1) {
                            type = ExportType.TYPE_JSON_NEW_VERSION_1;
                        } else {
                            AppLog.logVerbose(TAG, "Unknown json meta version: " + version);
                        }
                    } else {
                        AppLog.logVerbose(TAG, "Deserialized json container object required");
                    }
                }

                // A container of unknown version may still be checked as a single note
                if (type == ExportType.TYPE_JSON_PLAIN_TEXT_INSERT && isSingleNoteJson(json)) {
                    type = ExportType.TYPE_JSON_SINGLE_NOTE;
                }
            }
        }

        return type;
    }

    @Override
    public String unwrap(String json) {

        String summary;

        final BackupData backupData = gson.fromJson(json, BackupData.class);
        summary = String.format(Locale.getDefault(), "%s: %d", context.getString(R.string.nav_notes),
                backupData.getNotes().isPresent() ? backupData.getNotes().get().size() : 0);
        if (backupData.getCategories().isPresent() && backupData.getCategories().get().size() > 0) {
            summary += String.format(Locale.getDefault(), "\n%s: %d", context.getString(R.string.nav_categories),
                    backupData.getCategories().get().size());
        }
        if (backupData.getAttachments().isPresent() && backupData.getAttachments().get().size() > 0) {
            summary += String.format(Locale.getDefault(), "\n%s: %d", context.getString(R.string.attachments),
                    backupData.getAttachments().get().size());
        }
        return summary;
    }

    @Override
    public void setFileName(String json) {
        ExportType exportType = detectType(json);

        AppLog.logDebug(TAG, String.format("Creating database with json payload for type '%s'", exportType));

        switch (exportType) {
            case TYPE_JSON_PLAIN_TEXT_INSERT:
                // The whole input text becomes the content of one new note, with the other fields
                // taken from the user's default settings.
                Note.NoteBuilder noteBuilder = new Note.NoteBuilder();
                noteBuilder.withDefaults(new SettingsPreferences(context, PreferenceStore.getInstance(context)));
                noteBuilder.withContent(json);
                long noteId = NoteTableHelper.insertNote(noteBuilder.build());
                if (noteId == -1) {
                    throw new IllegalStateException("Could not insert new note");
                }
                break;
            case TYPE_JSON_SINGLE_NOTE:
                insertSingleNote(json);
                break;
            case TYPE_JSON_OLD_VERSIONLESS:
                importOldVersionlessJson(json);
                break;
            case TYPE_JSON_NEW_VERSIONLESS:
                importVersionlessContainer(json);
                break;
            case TYPE_JSON_NEW_VERSION_1:
                importVersion1Json(json);
        }
    }

    public String exportNoteAsJson(int noteId) {
        // The returned JSON carries no local row id, lock state or category link, so it reads as a
        // standalone note.
        final Note note = NoteTableHelper.getNoteById(context, noteId);
        note.setId(0);
        note.setLocked(0);
        note.setCategoryId("");

        return gson.toJson(note);
    }

    /**
     * Requires the text to be a JSON object or array for org.json, so a bare scalar such as 42 is
     * rejected. It must also parse with Gson.
     */
    public boolean isValidJson(String json) {
        try {
            new JSONObject(json);
        } catch (JSONException e) {
            try {
                new JSONArray(json);
            } catch (JSONException ne) {
                return false;
            }
        }

        try {
            gson.fromJson(json, java.lang.Object.class);
            return true;
        } catch (JsonSyntaxException e)
        {
            return false;
        }
    }
}
