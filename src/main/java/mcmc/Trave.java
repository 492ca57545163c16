/*
 * Response is 12.5 times the first parameter; failure means strictly above the threshold.
 */
package mcmc;

public class Trave implements FailureInterface
{
	@Override
	public double calculateY(double[] theta)
	{
		return theta[0] * 10 * 10 / 8;
	}
	@Override
	public boolean checkFailure(double[] theta, double treshold)
	{
		if (calculateY(theta) > treshold)
			return true;
		return false;
	}
}
