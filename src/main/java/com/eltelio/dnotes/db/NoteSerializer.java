package com.eltelio.dnotes.db;

import com.eltelio.dnotes.model.BackupData;

public interface NoteSerializer {

  /**
   * Exports {@link BackupData} to a String.
   *
   * @param backupData the data to export
   */
  String serialize(final BackupData backupData);

  /**
   * Parses {@link BackupData} from a String.
   *
   * @param s The string to parse
   * @return {@link BackupData}
   */
  BackupData parse(final String s);

  enum ExportType {
    TYPE_JSON_PLAIN_TEXT_INSERT,
    TYPE_JSON_SINGLE_NOTE,
    TYPE_JSON_OLD_VERSIONLESS,
    TYPE_JSON_NEW_VERSIONLESS,
    TYPE_JSON_NEW_VERSION_1
  }

  String getFormatName();

  /**
   * Sets if the serializer should create indented output.
   *
   * @param isIndented - true if the output should be indented
   * @return the serializer
   */
  NoteSerializer setIndented(boolean isIndented);

  /**
   * Saves the given backup data.
   *
   * @param backupData {@link BackupData}
   */
  void save(BackupData backupData);

  /**
   * Detects the type of json represented by the string <code>jsonText</code>.
   *
   * @param jsonText the text to inspect
   * @return the type of the json represented by <code>jsonText</code>
   */
  ExportType detectType(String jsonText);

  /**
   * Unwraps an object inside an array in a json string.
   *
   * @param s A Json string
   * @return the unwrapped Json string
   */
  String unwrap(String s);

  /**
   * Sets the file name.
   *
   * @param s fileName
   */
  void setFileName(String s);

  // Forces initialization of the holder instance
  boolean initialized = initialize();

  static boolean initialize() {
    Holder holder = Holder.INSTANCE;
    return true;
  }

  final class Holder {
    static final Holder INSTANCE = new Holder();

    private Holder() {}
  }
}
