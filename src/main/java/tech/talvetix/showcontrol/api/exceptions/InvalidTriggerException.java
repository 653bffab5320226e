/*
 * Checked exception; its message and cause constructors come from @StandardException.
 */
package tech.talvetix.showcontrol.api.exceptions;

import lombok.experimental.StandardException;

@StandardException
public class InvalidTriggerException extends Exception {
}
