package com.valvanor.ccplus.utils;

/** The framework's AsyncTask under the app's name. */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
