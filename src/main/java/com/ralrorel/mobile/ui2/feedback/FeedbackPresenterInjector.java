/*
 * Assigns a FeedbackSender to the presenter's public feedbackInteractor field, which sendFeedback
 * later calls.
 */
package com.ralrorel.mobile.ui2.feedback;

import com.ralrorel.mobile.feedback.FeedbackSender;

public final class FeedbackPresenterInjector {
   public static void injectFeedbackInteractor(FeedbackPresenter $this$injectFeedbackInteractor, FeedbackSender feedbackInteractor) {
      $this$injectFeedbackInteractor.feedbackInteractor = feedbackInteractor;
   }
}
