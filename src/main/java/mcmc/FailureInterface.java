/*
 * Response of a parameter vector, and its test against a threshold.
 */
package mcmc;

public interface FailureInterface
{
	double calculateY(double[] theta);
	boolean checkFailure(double[] theta, double treshold);
}
