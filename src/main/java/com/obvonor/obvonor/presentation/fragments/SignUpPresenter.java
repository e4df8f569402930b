/*
 * Callbacks a sign-up presenter receives when a card is hidden or shown.
 */
package com.obvonor.obvonor.presentation.fragments;

public interface SignUpPresenter {

    void onCardHidden();

    void onCardShown();

}
