/*
 * Adapts Jira's issue, worklog, project and user services into a small facade that returns plain
 * DTOs, Optionals and Either results instead of Jira objects. Most calls run as a service user.
 * That user's email is stored by setUserToWorkWith and resolved to an ApplicationUser on every
 * call through getApplicationUser, which tries several casings of the email and then falls back to
 * scanning every user. Creating and deleting worklogs instead run in the context of the employee
 * whose email is passed in or stored on the worklog, and removal retries as the service user.
 * Private mappers copy Jira issues, worklogs and projects into the DTO types.
 */
package io.calamari.jira.jirafacade;

import com.atlassian.event.api.EventPublisher;
import com.atlassian.jira.bc.JiraServiceContextImpl;
import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.bc.issue.worklog.WorklogInputParameters;
import com.atlassian.jira.bc.issue.worklog.WorklogInputParametersImpl;
import com.atlassian.jira.bc.issue.worklog.WorklogResult;
import com.atlassian.jira.bc.issue.worklog.WorklogService;
import com.atlassian.jira.bc.project.ProjectCreationData;
import com.atlassian.jira.bc.project.ProjectService;
import com.atlassian.jira.bc.user.search.UserSearchParams;
import com.atlassian.jira.bc.user.search.UserSearchService;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.config.IssueTypeService;
import com.atlassian.jira.event.worklog.WorklogCreatedEvent;
import com.atlassian.jira.exception.CreateException;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueFactory;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.worklog.Worklog;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.type.ProjectType;
import com.atlassian.jira.project.type.ProjectTypeManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import io.vavr.control.Either;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registered as a named component and exported as the JiraFasade service, so its stored
 * service-user email is shared by everyone who uses that instance.
 */
@Named
@ExportAsService(JiraFasade.class)
class JiraFasadeImpl implements JiraFasade {

    private static final Logger log = LoggerFactory.getLogger(JiraFasadeImpl.class);

    /**
     * Jira components imported from the host application and assigned once by the constructor.
     */
    @ComponentImport
    private final IssueService issueService;

    @ComponentImport
    private final UserSearchService userSearchService;

    @ComponentImport
    private final WorklogService worklogService;

    @ComponentImport
    private final ProjectService projectService;
    
    @ComponentImport
    private final ProjectTypeManager projectTypeManager;

    @ComponentImport
    private final IssueTypeService issueTypeService;

    @ComponentImport
    private final IssueManager issueManager;

    @ComponentImport
    private final IssueFactory issueFactory;

    /**
     * Email of the user most calls act as. It stays null until setUserToWorkWith runs; until then
     * getApplicationUser() returns null and that null is handed to the Jira services.
     */
    private String serviceUserEmail;

    @Inject
    public JiraFasadeImpl(IssueService issueService, UserSearchService userSearchService,
                          WorklogService worklogService, ProjectService projectService, ProjectTypeManager projectTypeManager,
                          IssueTypeService issueTypeService, IssueManager issueManager,  IssueFactory issueFactory) {
        this.issueService = issueService;
        this.userSearchService = userSearchService;
        this.worklogService = worklogService;
        this.projectService = projectService;
        this.projectTypeManager = projectTypeManager;
        this.issueTypeService = issueTypeService;
        this.issueManager = issueManager;
        this.issueFactory = issueFactory;
    }

    @Override
    public Optional<JiraIssue> getIssue(Long jiraIssueId) {

        // Looks the issue up as the service user. A null result and a result without an issue both
        // become an empty Optional.
        IssueService.IssueResult jiraResult = issueService.getIssue(getApplicationUser(), jiraIssueId);
        log.debug("getIssue with for id {} with result {}", jiraIssueId, jiraResult);
        if (jiraResult == null || jiraResult.getIssue() == null) {
            log.debug("getIssue done empty");
            return Optional.empty();
        }

        MutableIssue jiraIssue = jiraResult.getIssue();
        JiraIssue dto = createDtoByJiraIssue(jiraIssue);
        log.debug("getIssue done with {}", dto);
        return Optional.of(dto);
    }
    
    @Override
    public JiraIssue createIssue(JiraIssue jiraIssue) {
    	// Only the first issue type returned is used; an empty result makes next() throw
    	// NoSuchElementException.
    	final Iterable<IssueType> issueTypes = this.issueTypeService.getIssueTypes(getApplicationUser());
    	
    	// The new issue is assigned to the service user and takes only the summary and project id
    	// from the incoming DTO.
    	final MutableIssue issue = this.issueFactory.getIssue();
    	issue.setAssignee(getApplicationUser());
    	issue.setIssueType(issueTypes.iterator().next());
    	issue.setSummary(jiraIssue.getSummary());
    	issue.setProjectId(jiraIssue.getProjectId());
    	
    	try {
	    	// A CreateException is rethrown unchecked, so callers get either the stored issue's
	    	// DTO or an exception, never null.
	    	final Issue newIssue = this.issueManager.createIssueObject(getApplicationUser(), issue);
	    	
	    	return createDtoByJiraIssue(newIssue);
    	} catch (CreateException e) {
    		throw new RuntimeException(e);
    	}
    }

    @Override
    public Optional<JiraWorklog> getWorklog(Long jiraWorklogId) {
    	// Reads as the service user; a missing worklog gives an empty Optional.
    	Worklog worklog = worklogService.getById(getJiraContext(), jiraWorklogId);
        if(worklog == null) {
            return Optional.empty();
        }
        final JiraWorklog dto = worklogToDto(worklog);
        return Optional.of(dto);
    }
    
    @Override
    public Either<String, JiraWorklog> logWorkInSeconds(Long jiraIssueId, String calamariEmployeeEmail, LocalDate dateStart, Long amountSeconds) {

        // The issue, the employee's context and the event publisher are fetched before the
        // argument checks, so the issue lookup runs even when the amount is rejected.
        final IssueService.IssueResult issue = issueService.getIssue(getApplicationUser(), jiraIssueId);
        JiraServiceContextImpl jiraContext = getJiraContext(calamariEmployeeEmail);
        final EventPublisher eventPublisher = ComponentAccessor.getComponent(EventPublisher.class);

        // Null and zero amounts are refused before anything is written; negative amounts pass this
        // check.
        if (amountSeconds == null || amountSeconds == 0) {
            log.warn("JIRA can not log 0m for dateStart = " + dateStart.toString() + " calamariEmployeeEmail = " + calamariEmployeeEmail);
            return Either.left("JIRA can not log 0m for dateStart = " + dateStart.toString() + " calamariEmployeeEmail = " + calamariEmployeeEmail);
        }

        if (issue == null || issue.getIssue() == null) {
            log.error("did not find issue or jiraContext for issueId = " + jiraIssueId + " calamariEmployeeEmail = " + calamariEmployeeEmail);
            return Either.left("did not find issue or jiraContext for issueId = " + jiraIssueId + " calamariEmployeeEmail = " + calamariEmployeeEmail);
        }

        // Integer division drops leftover seconds: 5430 seconds becomes "90m" and 59 seconds
        // becomes "0m", which is then passed to validateCreate.
        final String amountMinutes = (amountSeconds / 60) + "m";        
        // Joda's toDate() gives midnight of dateStart in the default time zone as the worklog's
        // start.
        final WorklogInputParameters createWorklogParams = new WorklogInputParametersImpl.Builder()
                .startDate(dateStart.toDate())
                .timeSpent(amountMinutes)
                .issue(issue.getIssue())
                .build();

        // Validation runs as the employee, so permissions are checked for that user. A null result
        // marks failure, and the reasons stay in jiraContext's error collection.
        final WorklogResult worklogResult = worklogService.validateCreate(jiraContext, createWorklogParams);
        if (worklogResult != null) {
            // A null worklog after successful validation is reported as a Left, and no event is
            // published.
            Worklog worklog = worklogService.createAndRetainRemainingEstimate(jiraContext, worklogResult, false);
            log.debug("worklogResult success calamariEmployeeEmail = " + calamariEmployeeEmail + " worklog = " + (worklog != null ? worklog.getId() : "null") + " logged: " + amountMinutes + " on " + dateStart.toString() + " issueId = " + issue.getIssue().getKey());
            if (worklog == null) {
                return Either.left("worklog was not created for issueId = " + issue.getIssue().getKey() + " calamariEmployeeEmail = " + calamariEmployeeEmail + " on " + dateStart.toString());
            }
            log.debug("Creating worklog event");
            // The event is published only once a non-null worklog exists, and the returned DTO is
            // mapped from that stored worklog.
            eventPublisher.publish(new WorklogCreatedEvent(worklog));
            return Either.right(worklogToDto(worklog));
        } else {
            log.error("worklogResult error was null for issueId = " + issue.getIssue().getKey() + " calamariEmployeeEmail = " + calamariEmployeeEmail + " logged: " + amountMinutes + " on " + dateStart.toString());
            // Both the message list and the field-keyed error map are logged, then rebuilt into
            // one Left string whose sections are separated by "  |  ".
            log.error("errors from context: {}", jiraContext.getErrorCollection().getErrorMessages());
            for (String key: jiraContext.getErrorCollection().getErrors().keySet()) {
                log.error("jiraContext.getErrorCollection().getErrors() key :" + key
                        + " , value :" +  jiraContext.getErrorCollection().getErrors().get(key));
            }
            StringBuilder sb = new StringBuilder();
            sb.append("worklogResult error was null for issueId = " + issue.getIssue().getKey() + " calamariEmployeeEmail = " + calamariEmployeeEmail + " logged: " + amountMinutes + " on " + dateStart.toString()) ;
            sb.append("  |  ");
            sb.append("Errors from context:");
            Collection<String> errorMessages = jiraContext.getErrorCollection().getErrorMessages();
            for (String errorMessage : errorMessages) {
                sb.append(" -> " + errorMessage);
            }

            // The key/value section is appended only when the error map has entries, so a result
            // with messages alone ends after the message list.
            if (!jiraContext.getErrorCollection().getErrors().keySet().isEmpty()) {
                sb.append("  |  ");
                sb.append("Errors key, value: ");
                for (String key: jiraContext.getErrorCollection().getErrors().keySet()) {
                    sb.append("[key:" + key + ", value:" +  jiraContext.getErrorCollection().getErrors().get(key) + "] " );
                }
            }

            return Either.left(sb.toString());
        }
    }
    
    @Override
    public List<JiraWorklog> getWorklogsOfIssue(Long jiraIssueId) {

        // An unknown issue yields a new empty list rather than an exception.
        final IssueService.IssueResult issue = issueService.getIssue(getApplicationUser(), jiraIssueId);

        if (issue == null || issue.getIssue() == null) {
            return new ArrayList<>();
        }

        // Worklogs are read as the service user and mapped in the order the service returns them.
        List<Worklog> worklogs = worklogService.getByIssue(getJiraContext(), issue.getIssue());
        List<JiraWorklog> dtos = new ArrayList<>(worklogs.size());
        for (Worklog worklog : worklogs) {
            dtos.add(worklogToDto(worklog));
        }
        return dtos;
    }

    @Override
    public void removeWorklog(Long jiraWorklogId) {
        // An id the service user cannot find ends the call silently, so removing a missing worklog
        // is not an error.
        Optional<JiraWorklog> worklogOptional = getWorklog(jiraWorklogId);
        if (!worklogOptional.isPresent()) {
            return;
        }

        // Records whether either attempt actually deleted the worklog; it stays false when
        // validation fails.
        boolean finalDeletionResult = false;
        
        // The first attempt runs as the worklog's author, looked up by the email stored on its
        // DTO.
        JiraServiceContextImpl jiraUserContext = getJiraContext(worklogOptional.get().getUserEmail());
        WorklogResult deleteResult = worklogService.validateDelete(jiraUserContext, jiraWorklogId);
        if (deleteResult != null) {
            finalDeletionResult = worklogService.deleteAndRetainRemainingEstimate(jiraUserContext, deleteResult, true);
            if (!finalDeletionResult) {
                log.error("worklog remove finalDeletionResult was false for jiraUserContext for jiraWorklogId = " + jiraWorklogId);
            }
        } else {
            log.warn("worklog remove validate error was null for jiraUserContext for jiraWorklogId = " + jiraWorklogId);
            log.warn("errors from context: {}", jiraUserContext.getErrorCollection().getErrorMessages());
            for (String key: jiraUserContext.getErrorCollection().getErrors().keySet()) {
                log.warn("jiraUserContext.getErrorCollection().getErrors() key :" + key
                        + " , value :" +  jiraUserContext.getErrorCollection().getErrors().get(key));
            }
        }

        // The service-user attempt runs only when the author attempt did not delete, so the
        // worklog is never deleted twice.
        if (!finalDeletionResult) {
            // retry with admin context
            JiraServiceContextImpl jiraAdminContext = getJiraContext();
            deleteResult = worklogService.validateDelete(jiraAdminContext, jiraWorklogId);
            if (deleteResult != null) {
                finalDeletionResult = worklogService.deleteAndRetainRemainingEstimate(jiraAdminContext, deleteResult, true);
                if (!finalDeletionResult) {
                    log.error("worklog remove finalDeletionResult was false for jiraAdminContext for jiraWorklogId = " + jiraWorklogId);
                }
            } else {
                log.warn("worklog remove validate error was null for jiraAdminContext for jiraWorklogId = " + jiraWorklogId);
                log.warn("errors from context: {}", jiraAdminContext.getErrorCollection().getErrorMessages());
                for (String key: jiraAdminContext.getErrorCollection().getErrors().keySet()) {
                    log.warn("jiraAdminContext.getErrorCollection().getErrors() key :" + key
                            + " , value :" +  jiraAdminContext.getErrorCollection().getErrors().get(key));
                }
            }
        }

        // Reaching here with false means both attempts failed, and the caller gets a
        // RuntimeException instead of a normal return.
        if (!finalDeletionResult) {
            throw new RuntimeException("deleteAndRetainRemainingEstimate finalDeletionResult was false - worklog won't be removed");
        }
        log.debug("worklog remove success jiraWorklogId = " + jiraWorklogId);
    }

    @Override
    public Optional<JiraProject> getJiraProjectById(Long jiraProjectId) {
        // A null result and a result without a project both become an empty Optional; the lookup
        // by key below follows the same rule.
        final ProjectService.GetProjectResult projectResult = projectService.getProjectById(jiraProjectId);
        if(projectResult == null ||  projectResult.getProject() == null) {
            return Optional.empty();
        }

        final Project project = projectResult.getProject();

        final JiraProject dto = jiraProjectToDto(project);
        return Optional.of(dto);
    }

    @Override
    public Optional<JiraProject> getJiraProjectByKey(String jiraProjectKey) {
        final ProjectService.GetProjectResult projectResult = projectService.getProjectByKey(jiraProjectKey);
        if(projectResult == null ||  projectResult.getProject() == null) {
            return Optional.empty();
        }

        final Project project = projectResult.getProject();

        final JiraProject dto = jiraProjectToDto(project);
        return Optional.of(dto);
    }
    
    /**
     * Create a JIRA project, led by the user returned from {@link #getApplicationUser()}.
     * 
     * @param project The project to create.
     * @return <code>null</code> on error. The object on success.
     */
    @Override
    public JiraProject createJiraProject(JiraProject project) {
    	// The new project uses the first accessible project type; an empty list makes get(0) throw
    	// IndexOutOfBoundsException.
    	final List<ProjectType> allAccessibleProjectTypes = this.projectTypeManager.getAllAccessibleProjectTypes();
    	log.debug("trying to create project by user "+  this.getApplicationUser().getDisplayName() + " with an email address {} and username {}", 
    			this.getApplicationUser().getEmailAddress(), this.getApplicationUser().getUsername());
    	log.debug("trying to create project with type {}", allAccessibleProjectTypes.get(0).getKey());
		
		// Name and key come from the DTO, and the service user becomes the project lead.
		final ProjectCreationData creationData = new ProjectCreationData.Builder()
				.withName(project.getName())
				.withType(allAccessibleProjectTypes.get(0).getKey())
				.withKey(project.getKey())
				.withLead(this.getApplicationUser())
				.build();
		
		// Validation runs as the service user. Warnings are only logged at debug level and do not
		// stop creation.
		final ProjectService.CreateProjectValidationResult result = this.projectService.validateCreateProject(this.getApplicationUser(), creationData);
		
		log.debug("result of validate Project  {}",result.toString());
		if(result.hasWarnings()) {
			result.getWarningCollection().getWarnings().stream()
										 .forEach(war -> log.debug("Warning while creating project {}", war));
		}
		
		// An invalid result logs its error reasons and falls through to the null return.
		if(result.isValid()) {
			final Project newJiraProject = this.projectService.createProject(result);
			log.debug("project created through the JIRA Java API {}", newJiraProject);
			// The returned DTO carries only id and name, not the key that was sent in.
			return this.jiraProjectToDto(newJiraProject);
		}
		
		
		log.error("Error while creating project {}", result.getErrorCollection().getReasons());
    	return null;
    }

    @Override
    public Optional<JiraUser> findUserByEmail(String email) {

        // Uses the same lookup as the service user: the result is the last active match by
        // username, and inactive users are never returned.
        ApplicationUser user = getApplicationUser(email);
        if (user != null) {
            JiraUser userDto = new JiraUser(user.getDisplayName(), user.getEmailAddress(), user.getUsername());
            return Optional.of(userDto);
        }

        return Optional.empty();
    }
    
    @Override
    public void setUserToWorkWith(String email) {
    	log.debug("setUserToWorkWith {} ", email);
        // Later calls that go through getApplicationUser() or getJiraContext() act as this user.
        // The email is not checked against Jira here.
        this.serviceUserEmail = email;
    }
    
    /**
     * Get the application user of the service user email set with {@link #setUserToWorkWith(String)}.
     * 
     * @return The used {@link ApplicationUser}, or <code>null</code> if no service user email is set.
     */
    public ApplicationUser getApplicationUser() {
    	log.debug("start getting application user default");
    	// The email is resolved again on every call, so changes to Jira users take effect without
    	// calling setUserToWorkWith again.
    	if(this.serviceUserEmail != null) {
    		return this.getApplicationUser(this.serviceUserEmail);
    	} else {
            log.error("start getting application user default - serviceUserEmail null -> returning null");
    		return null;
    	}
    }
    
    /**
     * Get the application user of the specified {@link String} email.
     * 
     * @param userEmail The email.
     * @return The used {@link ApplicationUser}.
     */
    public ApplicationUser getApplicationUser(String userEmail) {
    	log.trace("start getting application user for email {}", userEmail);
        // Stays null unless an active match is found.
        ApplicationUser user = null;
        List<ApplicationUser> sortedActiveUsersList = new ArrayList<>();
        List<ApplicationUser> usersList = new ArrayList<>();

        // Class HashSet does not retain the order in which elements are added when iterating.
        for (String email : getCombinationOfUpperLowerEmails(userEmail)) {
        // Each casing variant is searched separately, so one user can be added more than once. The
        // later sort and last-wins pick make such duplicates harmless.
        this.userSearchService.findUsersByEmail(email)
                              .forEach(usersList::add);
   
        }
        
        // Fallback when no variant matched. Every user, active or inactive and without permission
        // checks, is scanned for a stored email that equals userEmail ignoring case after
        // trimming, e.g. a stored " AB@host " matches "ab@host".
        if (usersList.isEmpty()) {
            this.userSearchService.findUsers("", UserSearchParams.builder().allowEmptyQuery(true)
                                                                     .includeActive(true)
                                                                     .includeInactive(true)
                                                                     .ignorePermissionCheck(true)
                                                                     .build())
                                  .stream()
                                  .forEach(u1 -> {
										log.trace("All user list {}, active + email: {}",u1, u1.isActive() + " + " + u1.getEmailAddress());
										
										if (userEmail.equalsIgnoreCase(u1.getEmailAddress().trim())) {
											usersList.add(u1);
										} 
                                  });
        }
        
        // The per-user debug lines are built only when debug or trace logging is on.
        if (log.isDebugEnabled() || log.isTraceEnabled()) {
            
            usersList.stream()
            .forEach(u1 -> log.debug("usersList with object {}, active + email: {}",u1, u1.isActive() + " + " + u1.getEmailAddress()));
        }

        // Inactive users are dropped, and the rest are sorted by trimmed, lower-cased username.
        sortedActiveUsersList.addAll(usersList.stream().filter(u1 -> u1.isActive())
            .sorted((f1, f2) -> f1.getUsername().trim().toLowerCase().compareTo(f2.getUsername().trim().toLowerCase())).collect(Collectors.toList()));
        
        // The loop overwrites user on each pass, so the last in sort order wins. With active users
        // "alice" and "bob" the method returns "bob"; no active match returns null.
        for (ApplicationUser u : sortedActiveUsersList) {
            log.debug("sortedActiveUsersList application user with object {}", u);
            user = u;
        }
        
        log.debug("returning application user {} with object {}", user);
        return user;
    }

    /**
     * Builds up to three casing variants of the email: as given; all lower case; and with the
     * first letter of the local part and the first letter after each dot before '@' upper-cased.
     * For "ab.cd@host" the set holds "ab.cd@host" and "Ab.Cd@host". A digit after a dot leaves the
     * flag set, so "a.1b@x" becomes "A.1B@x".
     */
    private Collection<String> getCombinationOfUpperLowerEmails(String userEmail) {
        HashSet<String> emailSet = new HashSet<>();

        emailSet.add(userEmail);
        StringBuilder result = new StringBuilder(userEmail.length());
        boolean capitalize = true;
        boolean beforeMonkey = true;
        for (int i = 0; i < userEmail.length(); i++) {
            char c = userEmail.charAt(i);

            if (c == '.'){
                capitalize = true;
            }

            // After '@', beforeMonkey stays false, so dots in the domain set capitalize but never
            // change a letter.
            if (c == '@') {
                beforeMonkey = false;
                capitalize = false;
            } else {

                if (capitalize && Character.isAlphabetic(c) && beforeMonkey) {
                    c = Character.toUpperCase(c);
                    capitalize = false;
                }
            }
            result.append(c);
        }
        emailSet.add(result.toString());
        emailSet.add(userEmail.toLowerCase());
        return emailSet;
    }

    /**
     * Context for the stored service-user email, resolved again on every call.
     */
    private JiraServiceContextImpl getJiraContext() {
        return getJiraContext(this.serviceUserEmail);
    }

    /**
     * The context's user is null when no active user matches the email, and the Jira services then
     * receive a context without a user.
     */
    private JiraServiceContextImpl getJiraContext(String userEmail) {
        return new JiraServiceContextImpl(getApplicationUser(userEmail));
    }

    /**
     * Copies only id, project id and summary.
     */
    private JiraIssue createDtoByJiraIssue(Issue jiraIssue) {
        final JiraIssue dto = new JiraIssue();
        dto.setId(jiraIssue.getId());
        dto.setProjectId(jiraIssue.getProjectId());
        dto.setSummary(jiraIssue.getSummary());
        return dto;
    }

    /**
     * A worklog without an author gives an empty email, and one without an issue gives issue id 0.
     */
    private JiraWorklog worklogToDto(Worklog worklog) {
        String useremail = "";
        long issueid = 0L;
        if(worklog.getAuthorObject() != null) {
            useremail = worklog.getAuthorObject().getEmailAddress();
        }
        if(worklog.getIssue() != null) {
            issueid = worklog.getIssue().getId();
        }

        final JiraWorklog dto = new JiraWorklog();
        dto.setJiraWorklogId(worklog.getId());
        dto.setJiraIssueId(issueid);
        dto.setUserEmail(useremail);
        dto.setTimeSpent(worklog.getTimeSpent());
        // The time of day is dropped; only the calendar date in the default time zone is kept.
        dto.setDateStart(LocalDate.fromDateFields(worklog.getStartDate()));
        return dto;
    }

    /**
     * Copies only id and name.
     */
    private JiraProject jiraProjectToDto(Project project) {
        final JiraProject dto = new JiraProject();
        dto.setId(project.getId());
        dto.setName(project.getName());
        return dto;
    }

}
