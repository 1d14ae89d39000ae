/*
 * An empty holder class that declares no result code constants.
 */
package brarovan.tags;

public class ResultCodes {
}
