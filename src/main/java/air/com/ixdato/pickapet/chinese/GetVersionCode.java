/*
 * Prints one fixed dotted string to standard output when run.
 */
package air.com.ixdato.pickapet.chinese;

public class GetVersionCode {
	public static void main(String[] args) {
		// Arguments are ignored, so every run prints the same line.
		System.out.println("01.00.00");
	}

}
