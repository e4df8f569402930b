package com.obvonor.obvonor.form.model;

import com.obvonor.obvonor.api.contract.Entity;

import java.util.ArrayList;
import java.util.List;

public class Event implements Entity {
    private long id;
    private String title;
    private String description;

    private List<Address2> locations;
    /**
     * Set only by the full constructor and has no getter here.
     */
    private Address2 primaryLocation;           // the primary location

    private org.joda.time.Instant startDate;
    private long startTime;
    private org.joda.time.Instant endDate;
    private long endTime;
    private List<Integer> attendees;

    private List<Identifier> identifiers;

    private List<Education> photos;

    private ContactAffiliation options;
    private List<RelationshipModel> relationships;

    private List<Phone> tags;

    private List<Email> reminders;

    private List<FormPage> settings;

    private EventSchedule schedule;

    private Boolean favorite;

    private int priority;
    private boolean published;

    /**
     * Default event: empty title and description, and -1 for id, priority and both times. Lists
     * are empty, dates and schedule are null, and it is neither published nor favorite.
     */
    public Event () {
        this.title = "";
        this.description = "";
        // favorite is boxed. The full constructor can set it to null, so isFavorite may return
        // null.
        this.favorite = false;
        this.priority = -1;
        this.id = -1L;
        this.startTime = -1L;
        this.endTime = -1L;
        this.attendees = new ArrayList<Integer>();
        this.identifiers = new ArrayList<Identifier>();
        this.locations = new ArrayList<Address2>();
        this.photos = new ArrayList<Education>();
        this.relationships = new ArrayList<RelationshipModel>();
        this.tags = new ArrayList<Phone>();
        this.reminders = new ArrayList<Email>();
        this.settings = new ArrayList<FormPage>();
        this.schedule = null;
    }

    /**
     * Lists are stored as given, not copied. locations must not be null, because the primary scan
     * below iterates it.
     */
    public Event (String title,
                  String description,
                  int priority,
                  Boolean favorite,
                  long id,
                  long startTime,
                  long endTime,
                  org.joda.time.Instant startDate,
                  org.joda.time.Instant endDate,
                  List<Integer> attendees,
                  List<Identifier> identifiers,
                  List<Address2> locations,
                  List<Education> photos,
                  ContactAffiliation options,
                  List<RelationshipModel> relationships,
                  List<Phone> tags,
                  List<Email> reminders,
                  List<FormPage> formPages,
                  EventSchedule eventSchedule,
                  boolean isPublished) {

        this.title = title;
        this.description = description;
        this.priority = priority;
        this.favorite = favorite;
        this.id = id;

        this.startTime = startTime;
        this.endTime = endTime;
        // startDate has no getter here, unlike endDate.
        this.startDate = startDate;
        this.endDate = endDate;
        this.attendees = attendees;
        this.identifiers = identifiers;
        this.locations = locations;
        this.photos = photos;
        this.options = options;
        this.relationships = relationships;
        this.tags = tags;
        this.reminders = reminders;
        // formPages is stored as settings and returned by getSettings.
        this.settings = formPages;
        this.schedule = eventSchedule;
        this.published = isPublished;

        // remember the first location flagged as primary
        for (Address2 address : this.locations) {
            // Only the first primary address is kept. With none, primaryLocation stays null.
            if (address.isPrimary()) {
                this.primaryLocation = address;
                break;
            }
        }
    }



    public long getId () {
        return this.id;
    }

    public long getStartTime () {
        return this.startTime;
    }

    public long getEndTime () {
        return this.endTime;
    }

    public org.joda.time.Instant getEndDate () {
        return this.endDate;
    }

    public boolean isPublished () {
        return this.published;
    }

    public List<Identifier> getIdentifiers() {
        return this.identifiers;
    }

    public List<Address2> getLocations() {
        return this.locations;
    }

    public List<Education> getPhotos () {
        return this.photos;
    }

    public ContactAffiliation getOptions () {
        return this.options;
    }

    public List<RelationshipModel> getRelationships() {
        return this.relationships;
    }

    public List<Phone> getTags () {
        return this.tags;
    }

    public List<Email> getReminders () {
        return this.reminders;
    }

    public String getTitle() {
        return this.title;
    }

    public String getDescription () {
        return this.description;
    }

    public int getPriority () {
        return this.priority;
    }

    public List<FormPage> getSettings() {
        return this.settings;
    }

    public Boolean isFavorite () {
        return this.favorite;
    }

    public EventSchedule getSchedule () {
        return this.schedule;
    }
}
