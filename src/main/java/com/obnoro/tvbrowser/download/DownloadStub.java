/*
 * Declares an empty package-private class that has no members.
 */
package com.obnoro.tvbrowser.download;

class DownloadStub {

}
