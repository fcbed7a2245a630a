/*
 * Holds an app name with an enabled flag, which stays false under the one-argument constructor.
 */
package io.rendatia.app;

public class AppRule
{
    public boolean enabled;
    public String name;
    
    public AppRule(String name)
    {
        this.name = name;
    }
    
    public AppRule(String name, boolean enabled)
    {
        this.enabled = enabled;
        this.name = name;
    }
}
