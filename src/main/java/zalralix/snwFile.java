/*
 * Holds a byte array with a separately tracked int size.
 */
package zalralix;

public class snwFile 
{
	public byte [] data = null;
	public int size = 0;
}
