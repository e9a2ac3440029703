/*
 * Part of the Firebase JobDispatcher stand-in (not served by any registry here): the job handed
 * to JobService.onStartJob.
 */
package com.firebase.jobdispatcher;

public class JobParameters {
}
