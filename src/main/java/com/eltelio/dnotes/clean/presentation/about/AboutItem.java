/*
 * Enumerates the entries of the about screen; declaration order fixes each constant's ordinal.
 */
package com.eltelio.dnotes.clean.presentation.about;

public enum AboutItem {
    RATE_APP, CHANGE_LOG, PRIVACY_POLICY, LICENSES, LINKEDIN, GITHUB, SURVEY, FEEDBACK, SHARE, TRANSLATORS
}
