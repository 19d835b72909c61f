/*
 * Field annotation that Saripaar maps to PasswordStrengthRule, which judges a password by its
 * estimated guessability rather than by character classes; runtime retention lets the validator
 * find it by reflection.
 */
package com.seldavan.iparque.helpers.validators;

import com.mobsandgeeks.saripaar.annotation.ValidateUsing;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@ValidateUsing(PasswordStrengthRule.class)
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PasswordStrength {
	int sequence() default -1;
	String message() default "Invalid password";
	int messageResId() default -1;
}
