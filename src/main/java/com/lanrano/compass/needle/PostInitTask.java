/*
 * A Runnable that ViewInitTask posts to the UI thread after loading images; it calls the view's
 * initIfNeeded.
 */
package com.lanrano.compass.needle;

final class PostInitTask implements Runnable {
  final ViewInitTask agent;

  PostInitTask(final ViewInitTask agent) {
    this.agent = agent;
  }

  @Override
  public final void run() {
    agent.view.initIfNeeded();
  }
}
