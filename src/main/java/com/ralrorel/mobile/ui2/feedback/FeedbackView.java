/*
 * Screen operations the feedback presenter drives: loading and form states, the account e-mail,
 * validation errors, attachment list updates and send progress.
 */
package com.ralrorel.mobile.ui2.feedback;

import com.ralrorel.mobile.ui2.MvpView;

import java.util.List;

public interface FeedbackView extends MvpView {
   void showAccountLoading();

   void showEmail(String email);

   void showEmptyTextError();

   void showExitConfirmation();

   void showForm();

   void showImagePicker();

   /**
    * Takes either the full list or a one- or two-item list of entries to add.
    */
   void showItems(List<FeedbackListItem> feedbackItems);

   void showItemsLoading();

   void hideItemsLoading();

   void showInvalidEmailError();

   void showSendComplete();

   void showSending();

   void removeItemView(FeedbackListItem item);
}
