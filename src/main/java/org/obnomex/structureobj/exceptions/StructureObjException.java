/*
 * Unchecked exception for this library's errors, with the four usual constructor forms that pass a
 * message and cause to RuntimeException.
 */
package org.obnomex.structureobj.exceptions;

public class StructureObjException extends RuntimeException {

  public StructureObjException() {
    super();
  }

  public StructureObjException(String message) {
    super(message);
  } 

  public StructureObjException(String message, Throwable cause) {
    super(message, cause);
  }

  public StructureObjException(Throwable cause) {
    super(cause);
  }

}
