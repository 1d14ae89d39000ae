package brarovan.exceptions;

/**
 * Class: InvalidMeasureTypeException <br>
 * Description: This exception is thrown when an invalid flag for the measuringType is passed<br>
 */
public class InvalidMeasureTypeException extends Exception {
}
