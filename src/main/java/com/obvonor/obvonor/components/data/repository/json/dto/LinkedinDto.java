/*
 * Reads the optional linkedin profile from a response and offers it as a list of Provider values,
 * also as an RxJava Function.
 */
package com.obvonor.obvonor.components.data.repository.json.dto;

import io.reactivex.functions.Function;
import com.obvonor.obvonor.components.social_platforms.linkedin.repository.json.model.Profile;
import com.obvonor.obvonor.api.contract.Entity;
import com.obvonor.obvonor.api.contract.Provider;
import com.google.gson.annotations.SerializedName;
import com.garlero.utils.exceptions.ImpossibleStateException;

import java.util.ArrayList;
import java.util.List;

public class LinkedinDto extends BaseDto<Entity> {
    @SerializedName("linkedin")
    Profile linkedin;

    public List<Provider> toValues() {
        List<Provider> list = new ArrayList<>();
        // The list holds zero or one entry: empty when the key is absent.
        if (linkedin != null) list.add(linkedin.toLinkedInProfile());
        return list;
    }

    @Override
    public Entity toBusinessObject() {
        // Always throws, so passing these DTOs to toBusinessObjects fails on the first element;
        // toValues is the conversion to use.
        throw new ImpossibleStateException(new Exception("This class does not have a business object counterpart"));
    }

    public static Function<LinkedinDto, List<Provider>> valuesMapper() {
        return LinkedinDto::toValues;
    }
}
