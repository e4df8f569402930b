/*
 * Decodes one job entry from LinkedIn JSON and converts it to a LinkedInSession. The start date
 * arrives as a string of milliseconds, the company is converted through Company, and the industry
 * is taken from that converted company, not from a field of its own.
 */
package com.obvonor.obvonor.components.social_platforms.linkedin.repository.json.model;

import android.text.TextUtils;

import com.obvonor.obvonor.components.data.repository.json.dto.BaseDto;
import com.obvonor.obvonor.components.social_platforms.linkedin.auth.LinkedInCredentials;
import com.obvonor.obvonor.components.social_platforms.linkedin.auth.LinkedInProfile;
import com.obvonor.obvonor.components.social_platforms.linkedin.auth.LinkedInSession;
import com.obvonor.obvonor.api.contract.Entity;
import com.google.gson.annotations.SerializedName;
import com.garlero.utils.logging.Logger;

import org.joda.time.Instant;

/**
 * {
 * "company": {
 * "industry": {
 * "code": "5",
 * "group": [
 * "Consulting",
 * "Consulting"
 * ],
 * "description": "Accounting"
 * },
 * "type": "Partnership",
 * "id": 192640,
 * "size": 22101
 * },
 * "is_current": false,
 * "title": "Consulate",
 * "start_date": "0"
 * }
 */
public class Position extends BaseDto {

    private final static String TAG = Position.class.getSimpleName();

    static {
        // Registers this class's log tag with Logger at warnLevel when the class loads.
        Logger.tagLevels.put(TAG, Logger.warnLevel);
    }

    @SerializedName("start_date")
    private String startDate;
    @SerializedName("title")
    private String title;
    @SerializedName("is_current")
    private boolean current;
    @SerializedName("company")
    private Company company;

    @Override
    public Entity toBusinessObject() {
        return toLinkedInPosition();
    }

    /**
     * The start date is parsed leniently: an empty or null string, or "0", gives no start date.
     * Text that is not a number, such as "abc", is logged, and conversion goes on with no start
     * date instead of failing.
     */
    public LinkedInSession toLinkedInPosition() {
        long startMillis = 0;
        if (!TextUtils.isEmpty(startDate)) {
            try {
                startMillis = Long.parseLong(startDate);
            } catch (NumberFormatException e) {
                Logger.error(TAG, e.toString(), e);
            }
        }

        // Zero is the marker for "no date", so "1500" becomes an Instant 1500 ms after the epoch,
        // while 0 becomes null.
        Instant startDate = 0L != startMillis ? new Instant(startMillis) : null;
        LinkedInCredentials company = null;
        LinkedInProfile industry = null;
        if (this.company != null) {
            company = this.company.toLinkedInCompany();
            // The industry comes from the converted company, so it is null whenever the company or
            // its industry is missing.
            industry = company.getIndustry();
        }
        // The third constructor argument is always passed as null here.
        return new LinkedInSession(current, startDate, null, title, company, industry);
    }
}
