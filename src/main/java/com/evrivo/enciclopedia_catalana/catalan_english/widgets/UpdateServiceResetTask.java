/*
 * Runnable that clears the busy flag of the update service passed to it when it runs.
 */
package com.evrivo.enciclopedia_catalana.catalan_english.widgets;

final class UpdateServiceResetTask implements Runnable
{
  final WordDayProvider.UpdateService updateService;

  UpdateServiceResetTask(WordDayProvider.UpdateService service)
  {
    updateService = service;
  }

  public final void run()
  {
    updateService.busy = false;
  }
}
