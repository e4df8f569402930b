/*
 * Carries signup credentials as a request body: the constructor copies email, name, password,
 * invite and device from a Credentials object for serialization.
 */
package com.obvonor.obvonor.components.data.repository.json.dto;

import com.obvonor.obvonor.api.contract.Entity;
import com.obvonor.obvonor.form.model.Credentials;
import com.google.gson.annotations.SerializedName;

public class SignupDto extends BaseDto {
    @SerializedName("email")
    private String email;

    @SerializedName("name")
    private String name;

    @SerializedName("password")
    private String password;

    @SerializedName("invite")
    private String invite;

    @SerializedName("device")
    private String device;

    @Override
    public Entity toBusinessObject() {
        // Returns null, so toBusinessObjects drops these DTOs from its result.
        return toSignup();
    }

    /**
     * The only constructor takes Credentials, so BaseDto.newDto can build this DTO when the
     * argument's runtime class is exactly Credentials.
     */
    public SignupDto(Credentials credentials) {
        this.email = credentials.getEmail();
        this.name = credentials.getName();
        this.password = credentials.getPassword();
        this.invite = credentials.getInvite();
        this.device = credentials.getDevice();
    }

    // Request-only DTO: there is no business object to build from it.
    public Credentials toSignup() {
        return null;
    }
}
