/*
 * Base for the JSON DTOs: each subclass converts itself to a business object, and static helpers
 * convert whole collections and build a DTO from a business object by reflection.
 */
package com.obvonor.obvonor.components.data.repository.json.dto;

import com.obvonor.obvonor.api.contract.Entity;
import com.garlero.utils.logging.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseDto<BO extends Entity> {
    private static final String tag = BaseDto.class.getSimpleName();
    static {
        Logger.tagLevels.put(tag, Logger.warnLevel);
    }

    protected BaseDto() {}

    public abstract BO toBusinessObject();

    // Converts each non-null DTO, skipping null results.
    public static <
            BO extends Entity, E extends BaseDto
            > List<BO> toBusinessObjects(Collection<E> dtos) {
        // A null collection gives an empty list, so callers can iterate the result without a
        // check.
        if (dtos == null) return new ArrayList<>(0);

        List<BO> bos = new ArrayList<>(dtos.size());
        for(E dto: dtos) {
            if (dto == null) continue;

            // Unchecked cast; a mismatch with the caller's BO shows up only later, when an element
            // is read as BO.
            BO bo = (BO) dto.toBusinessObject();
            if (bo != null) bos.add(bo);
        }

        return bos;
    }

    // Builds a DTO through its constructor taking the business object; null on failure.
    public static <
            E extends BaseDto, BO extends Entity
            > E newDto(Class<E> dtoClass, BO businessObject) {
        try {
            // getConstructor finds only a public constructor whose parameter type is exactly the
            // argument's runtime class, not one of its supertypes.
            Constructor<?> dtoConstructor = dtoClass.getConstructor(businessObject.getClass());
            return (E) dtoConstructor.newInstance(businessObject);
        } catch (InvocationTargetException | InstantiationException | IllegalAccessException | NoSuchMethodException e) {
            Logger.error(tag, e.toString(), e);
        }

        return null;
    }
}
