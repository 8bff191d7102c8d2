/*
 * Stand-in for com.firebase.jobdispatcher.JobParameters (Firebase JobDispatcher, which no registry
 * serves). The SDK only passes it along, always as null, so it has no members.
 */
package com.firebase.jobdispatcher;

public interface JobParameters {
}
