/*
 * An empty class with no fields, methods or behaviour.
 */
package org.pelrirel.onlineartillery.util;

public class DownloadingService {
}
