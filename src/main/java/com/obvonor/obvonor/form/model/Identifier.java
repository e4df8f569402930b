/*
 * Typed identifier for a contact, made of a numeric id, an IdentifierType and a string value. Each
 * type carries a lower-case name that both getName and toString return. String concatenation and
 * logging therefore print that name rather than the constant name.
 */
package com.obvonor.obvonor.form.model;

import com.obvonor.obvonor.api.contract.Entity;

public class Identifier implements Entity {

    public static enum IdentifierType {
        EMAIL                   ("email"),
        REMOTE_ID               ("remote_id"),
        LEGACY_PERSON_ID        ("legacy_person_id"),
        LINKEDIN_ID             ("linkedin_id"),
        USER_ID                 ("user_id"),
        FACEBOOK_ID             ("facebook_id"),
        TWITTER_ID              ("twitter_id"),
        FULLCONTACT_ID          ("fullcontact_id"),
        UNKNOWN                 ("unknown"),
        ;

        private String m_type;
        IdentifierType (String type) {
            this.m_type = type;
        }

        public String getName() {
            return this.m_type;
        }

        /**
         * With this override String.valueOf(EMAIL) gives "email", while name() still gives
         * "EMAIL". IdentifierType.valueOf("email") throws IllegalArgumentException, so mapping a
         * name back needs a comparison with getName.
         */
        public String toString () {
            return this.m_type;
        }
    }

    private long id;
    private IdentifierType type;
    private String value;

    public Identifier(long id, IdentifierType type, String value) {
        this.id = id;
        this.type = type;
        this.value = value;
    }

    public IdentifierType getType () {
        return this.type;
    }

    public String getValue () {
        return this.value;
    }

}
