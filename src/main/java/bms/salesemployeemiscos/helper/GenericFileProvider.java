/*
 * Inherits all FileProvider behavior unchanged, adding no members of its own.
 */
package bms.salesemployeemiscos.helper;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
