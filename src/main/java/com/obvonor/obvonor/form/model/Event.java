/*
 * Contact record holding names, class year, ids, timestamps and lists of identifiers, locations,
 * educations, relationships, phones, emails and associations, plus a LinkedIn affiliation and a
 * primary property. The no-argument constructor builds an empty placeholder with -1 ids. The full
 * constructor stores every argument as given and derives a primary location from the list. Getters
 * hand back the stored lists themselves, so changes made through them alter this object.
 */
package com.obvonor.obvonor.form.model;

import com.obvonor.obvonor.api.contract.Entity;

import java.util.ArrayList;
import java.util.List;

public class Event implements Entity {
    private long id;
    private String givenName;
    private String familyName;

    private List<Address2> locations;
    /**
     * Derived rather than passed in: the full constructor sets it to the first entry of locations
     * whose isPrimary is true. It stays null in the default constructor or when no entry is
     * flagged.
     */
    private Address2 primaryLocation;           // the primary location

    private org.joda.time.Instant createdAt;
    private long oid;
    private org.joda.time.Instant updatedAt;
    private long userId;
    private List<Integer> roles;

    private List<Identifier> identifiers;

    private List<Education> educations;

    private ContactAffiliation linkedIn;
    private List<RelationshipModel> relationships;

    private List<Phone> phones;

    private List<Email> emails;

    private List<FormPage> associations;

    private EventSchedule primaryProperty;

    private Boolean deceased;

    private int yearClass;
    private boolean isPrivate;

    /**
     * Default contact: empty names, and -1 for id, yearClass, oid and userId. Lists are empty,
     * dates and primaryProperty are null, and it is neither private nor deceased.
     */
    public Event () {
        this.givenName = "";
        this.familyName = "";
        // deceased is boxed. The full constructor can set it to null, so isDeceased may return
        // null.
        this.deceased = false;
        this.yearClass = -1;
        this.id = -1L;
        this.oid = -1L;
        this.userId = -1L;
        // Lists start empty rather than null, so code reading a default contact through the
        // getters can iterate without null checks.
        this.roles = new ArrayList<Integer>();
        this.identifiers = new ArrayList<Identifier>();
        this.locations = new ArrayList<Address2>();
        this.educations = new ArrayList<Education>();
        this.relationships = new ArrayList<RelationshipModel>();
        this.phones = new ArrayList<Phone>();
        this.emails = new ArrayList<Email>();
        this.associations = new ArrayList<FormPage>();
        this.primaryProperty = null;
    }

    /**
     * Lists are stored without copying and nothing is checked for null. locations and each of its
     * entries must be non-null, because the loop below calls isPrimary on every element up to the
     * first match.
     */
    public Event (String givenName,
                  String familyName,
                  int yearClass,
                  Boolean deceased,
                  long id,
                  long oid,
                  long userId,
                  org.joda.time.Instant createdAt,
                  org.joda.time.Instant updatedAt,
                  List<Integer> roles,
                  List<Identifier> identifiers,
                  List<Address2> locations,
                  List<Education> educations,
                  ContactAffiliation linkedIn,
                  List<RelationshipModel> relationships,
                  List<Phone> phones,
                  List<Email> emails,
                  List<FormPage> associations,
                  EventSchedule primaryProperty,
                  boolean isPrivate) {

        this.givenName = givenName;
        this.familyName = familyName;
        this.yearClass = yearClass;
        this.deceased = deceased;
        this.id = id;

        this.oid = oid;
        this.userId = userId;
        // createdAt has no getter here, unlike updatedAt.
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.roles = roles;
        this.identifiers = identifiers;
        this.locations = locations;
        this.educations = educations;
        this.linkedIn = linkedIn;
        this.relationships = relationships;
        this.phones = phones;
        this.emails = emails;
        this.associations = associations;
        this.primaryProperty = primaryProperty;
        this.isPrivate = isPrivate;

        // remember the first location flagged as primary
        for (Address2 address : this.locations) {
            if (address.isPrimary()) {
                this.primaryLocation = address;
                // Stopping here keeps the earliest match. For locations A, B and C where B and C
                // are both flagged primary, primaryLocation is B.
                break;
            }
        }
    }



    public long getId () {
        return this.id;
    }

    public long getOid () {
        return this.oid;
    }

    public long getUserId () {
        return this.userId;
    }

    public org.joda.time.Instant getUpdatedAt () {
        return this.updatedAt;
    }

    public boolean isPrivate () {
        return this.isPrivate;
    }

    public List<Identifier> getIdentifiers() {
        return this.identifiers;
    }

    /**
     * Returns the live list; adding or removing entries later does not change primaryLocation,
     * which was fixed at construction.
     */
    public List<Address2> getLocations() {
        return this.locations;
    }

    public List<Education> getEducations () {
        return this.educations;
    }

    public ContactAffiliation getLinkedIn () {
        return this.linkedIn;
    }

    public List<RelationshipModel> getRelationships() {
        return this.relationships;
    }

    public List<Phone> getPhones () {
        return this.phones;
    }

    public List<Email> getEmails () {
        return this.emails;
    }

    public String getGivenName() {
        return this.givenName;
    }

    public String getFamilyName () {
        return this.familyName;
    }

    public int getYearClass () {
        return this.yearClass;
    }

    public List<FormPage> getAssociations() {
        return this.associations;
    }

    /**
     * May return null when the full constructor was given null; unboxing the result straight into
     * a boolean would then throw a NullPointerException.
     */
    public Boolean isDeceased () {
        return this.deceased;
    }

    public EventSchedule getPrimaryProperty () {
        return this.primaryProperty;
    }
}
